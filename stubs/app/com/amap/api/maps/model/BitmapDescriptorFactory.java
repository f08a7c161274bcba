// Stand-in for the map SDK's BitmapDescriptorFactory (a renderer these machines lack).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    /**
     * The bitmap is dropped here, while the SDK keeps it as the marker's image.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
