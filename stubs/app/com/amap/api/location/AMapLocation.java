// Stand-in for the location SDK's AMapLocation (the GPS device): a fix from Android's LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    /** 0: a good fix; the fix comes from the host's GPS, so it is always good. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
