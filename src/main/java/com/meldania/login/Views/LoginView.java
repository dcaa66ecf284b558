/*
 * Callbacks that report how a login attempt ended: with an error code or an access token.
 */
package com.meldania.login.Views;

import android.support.annotation.NonNull;

public interface LoginView {
    void authenticationFailed(@NonNull Integer errorCode);
    void authenticationSuccess(@NonNull String accessToken);
}
