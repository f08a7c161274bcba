// Stand-in for the location SDK's client (the GPS device): reads fixes from Android's LocationManager,
// the host's GPS, and hands each to its listener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient implements LocationListener {
    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        try {
            // Only GPS fixes are requested here, whereas the SDK in its default mode also uses
            // network positioning.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission: no fixes
        }
    }

    public void stopLocation() {
        manager.removeUpdates(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }
}
