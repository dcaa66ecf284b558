// Stand-in for the Google Play services ConnectionResult: the status of a connection to the
// services.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    /**
     * The stand-in's clients never fail to connect, so no result carries a resolution.
     */
    public boolean hasResolution() {
        return false;
    }
}
