/*
 * Login request or response body: Gson maps username, password and token to the keys id, pwd and
 * token.
 */
package com.meldania.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("id")
    public String username;

    @SerializedName("pwd")
    public String password;

    @SerializedName("token")
    public String token;
}
