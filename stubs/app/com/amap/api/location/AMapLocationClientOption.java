// Stand-in for the location SDK's options (the GPS device).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    long interval = 2000;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * The mode is dropped here. In the SDK it chooses between GPS and network fixes.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }
}
