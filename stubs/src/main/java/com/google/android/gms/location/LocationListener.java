// Stand-in for the Google Play services LocationListener: receives the fixes of LocationClient.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
