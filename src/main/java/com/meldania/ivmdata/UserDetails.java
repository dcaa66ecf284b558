/*
 * Mutable holder for one user's ID, password, token, two check strings and a list of
 * DealerDetails. The constructor sets each of them, and each has a plain getter and setter.
 */
package com.meldania.ivmdata;

import java.util.ArrayList;

public class UserDetails {
    private String UserID;
    private String UserPWD;
    private String UserToken;
    private ArrayList<DealerDetails> DealerDetails;
    /**
     * UserLoginCheck and UserTokenValidationCheck are plain strings, and nothing here limits what
     * values they take.
     */
    private String UserLoginCheck;
    private String UserTokenValidationCheck;

    public UserDetails(String userID, String userPWD, String userToken, ArrayList<com.meldania.ivmdata.DealerDetails> dealerDetails, String userLoginCheck, String userTokenValidationCheck) {
        UserID = userID;
        UserPWD = userPWD;
        UserToken = userToken;
        // The caller's list is stored by reference, not copied, so later changes to it, or to the
        // list returned by getDealerDetails, are shared with this object.
        DealerDetails = dealerDetails;
        UserLoginCheck = userLoginCheck;
        UserTokenValidationCheck = userTokenValidationCheck;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserPWD() {
        return UserPWD;
    }

    public void setUserPWD(String userPWD) {
        UserPWD = userPWD;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public ArrayList<com.meldania.ivmdata.DealerDetails> getDealerDetails() {
        return DealerDetails;
    }

    public void setDealerDetails(ArrayList<com.meldania.ivmdata.DealerDetails> dealerDetails) {
        DealerDetails = dealerDetails;
    }

    public String getUserLoginCheck() {
        return UserLoginCheck;
    }

    public void setUserLoginCheck(String userLoginCheck) {
        UserLoginCheck = userLoginCheck;
    }

    public String getUserTokenValidationCheck() {
        return UserTokenValidationCheck;
    }

    public void setUserTokenValidationCheck(String userTokenValidationCheck) {
        UserTokenValidationCheck = userTokenValidationCheck;
    }
}
