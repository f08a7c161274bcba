// Stand-in for the map SDK's Projection (a renderer these machines lack): Web Mercator pixels, 256 a tile,
// with the camera's target at the view's centre.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    private static double[] world(LatLng p, float zoom) {
        double scale = 256 * Math.pow(2, zoom), sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * scale,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] p = world(latLng, camera.zoom), c = world(camera.target, camera.zoom);
        return new Point((int) Math.round(p[0] - c[0] + view.getWidth() / 2.0),
                (int) Math.round(p[1] - c[1] + view.getHeight() / 2.0));
    }
}
