// Stand-in for the map SDK's BitmapDescriptor (a renderer these machines lack).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
