// Stand-in for the location SDK's listener (the GPS device).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
