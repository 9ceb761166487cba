// Stand-in for the GoogleMapsExtras library: adds markers to the stand-in map and fits the camera
// to bounds (camera to the bounds' centre, the largest zoom at which the bounds fit inside the padding).
package uk.co.martinpearman.b4a.googlemapsextras;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import anywheresoftware.b4a.objects.MapFragmentWrapper;

public class GoogleMapsExtras {
    public static MapFragmentWrapper.MarkerWrapper AddMarker(GoogleMap map, MarkerOptions options) {
        MapFragmentWrapper.MarkerWrapper w = new MapFragmentWrapper.MarkerWrapper();
        w.setObject(map.addMarker(options));
        return w;
    }

    /** Throws IllegalStateException when the map has no size yet or the padding leaves no room, as Google's does. */
    public static void AnimateToBounds(GoogleMap map, LatLngBounds bounds, int padding) {
        if (map.getWidth() == 0 || map.getHeight() == 0)
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        double w = map.getWidth() - 2.0 * padding, h = map.getHeight() - 2.0 * padding;
        if (w <= 0 || h <= 0)
            throw new IllegalStateException("View size is too small after padding is applied.");
        double fx = GoogleMap.worldX(bounds.northeast.longitude) - GoogleMap.worldX(bounds.southwest.longitude);
        double fy = GoogleMap.worldY(bounds.southwest.latitude) - GoogleMap.worldY(bounds.northeast.latitude);
        double zoom0 = map.worldSize(0);
        double zoom = GoogleMap.MAX_ZOOM;
        if (fx > 0)
            zoom = Math.min(zoom, Math.log(w / (fx * zoom0)) / Math.log(2));
        if (fy > 0)
            zoom = Math.min(zoom, Math.log(h / (fy * zoom0)) / Math.log(2));
        // This sets the camera at once, with no animation, unlike GoogleMapsExtras, whose
        // AnimateToBounds animates the camera to the bounds.
        map.moveCamera(new CameraPosition(bounds.getCenter(), (float) zoom));
    }
}
