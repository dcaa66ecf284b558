package com.meldania.login;

import android.support.annotation.NonNull;

import com.meldania.login.Views.LoginView;
import com.meldania.util.Constants;

import rx.functions.Action1;

/**
 * Success half of the login subscription: the body is the new access token. It becomes the
 * session token that every later request sends, then the view is told.
 */
public class LoginSuccessful implements Action1<String> {
  LoginView view;

  public LoginSuccessful(LoginView view) {
    this.view = view;
  }

  @Override
  public void call(@NonNull String accessToken) {
    Constants.userToken = accessToken;
    view.authenticationSuccess(accessToken);
  }
}
