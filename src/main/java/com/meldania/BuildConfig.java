package com.meldania;

import com.meldania.enumerations.Host;
import com.meldania.enumerations.Server;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meldania";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "4.0";
  public static final Host HOST_NAME = Host.PRODUCTION;
  public static final Server SERVER = Server.PRODUCTION;
  public static final String IVM_FORGOT_PASSWORD_URL = "https://portal.example/Security/ForgotPassword";

    public static final boolean SSL_ENABLED = true;
    public static final boolean FABRIC_ENABLED = true;
}
