package com.meldania.login;

import android.support.annotation.NonNull;

import com.meldania.login.Views.LoginView;
import com.meldania.util.Constants;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

/**
 * Error half of the login subscription; turns any failure into a single status code for the view.
 */
public class LoginFailed implements Action1<Throwable> {
  LoginView view;

  public LoginFailed(LoginView view) {
    this.view = view;
  }

  @Override
  public void call(@NonNull Throwable throwable) {
    // Only HttpException carries a server status; network, parsing and other errors give the
    // unknown code.
    if (throwable instanceof HttpException) {
      HttpException he = (HttpException) throwable;
      view.authenticationFailed(he.code());
    } else {
      view.authenticationFailed(Constants.UNKNOWN_STATUS_CODE);
    }
  }
}
