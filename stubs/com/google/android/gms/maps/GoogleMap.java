// Stand-in for Google Maps' GoogleMap: a plain view that keeps the markers, camera, map type, traffic
// and my-location flags, and draws a background by map type with a dot per visible marker
// (Web Mercator projection around the camera target).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google's GoogleMap is not a view; it is a final class taken from a MapView or MapFragment. This
 * one is a View that draws only a plain background and marker dots: no map tiles, traffic layer or
 * my-location dot.
 */
public class GoogleMap extends View {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;
    public static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final ArrayList<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GoogleMap(Context context) {
        super(context);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        invalidate();
        return m;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Google's moveCamera takes a CameraUpdate, and its zoom limits depend on the map and place;
     * this one takes the position itself and clamps zoom to a fixed 2 to 21.
     */
    public void moveCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom);
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Google's throws SecurityException when location permission is missing; this one only stores
     * the flag.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    /** Longitude as a fraction (0..1) of the Mercator world's width. */
    public static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction (0..1) of the Mercator world's height, north at 0. */
    public static double worldY(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /** The world's size in pixels at a zoom level (256dp tiles). */
    public double worldSize(double zoom) {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_HYBRID ? Color.rgb(58, 74, 52) : Color.rgb(236, 232, 220));
        double size = worldSize(camera.zoom);
        double cx = worldX(camera.target.longitude) * size, cy = worldY(camera.target.latitude) * size;
        float radius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(211, 47, 47));
        for (Marker m : markers) {
            if (!m.isVisible())
                continue;
            float x = (float) (getWidth() / 2.0 + worldX(m.getPosition().longitude) * size - cx);
            float y = (float) (getHeight() / 2.0 + worldY(m.getPosition().latitude) * size - cy);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
