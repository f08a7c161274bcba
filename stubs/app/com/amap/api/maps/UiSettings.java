// Stand-in for the map SDK's UiSettings (a renderer these machines lack): nothing is drawn, so nothing to set.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
