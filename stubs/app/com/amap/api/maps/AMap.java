// Stand-in for the map SDK's AMap (a renderer these machines lack): markers and camera kept in memory.
// A camera move finishes on the next turn of the main looper, as the real map's animation does.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.909, 116.397), 10);
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /**
     * keepMyLocation is ignored here, and only the stored markers go. No location dot exists here.
     */
    public void clear(boolean keepMyLocation) {
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        final CameraPosition position = camera;
        if (cameraListener != null) {
            cameraListener.onCameraChange(position);
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return 19f;
    }

    public Projection getProjection() {
        return new Projection(camera, view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /**
     * The listener is dropped, so no marker click ever reaches it, unlike the SDK, which calls it
     * when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling the location layer activates the location source, which then reports fixes to the map. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // the location dot is not drawn
                }
            });
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationType(int type) {
    }
}
