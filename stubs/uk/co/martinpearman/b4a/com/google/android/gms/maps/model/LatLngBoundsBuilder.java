// Stand-in for the GoogleMapsExtras library's LatLngBoundsBuilder: collects points into a LatLngBounds.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.LatLng;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LatLngBoundsBuilder extends AbsObjectWrapper<com.google.android.gms.maps.model.LatLngBounds.Builder> {
    public void Initialize() {
        setObject(new com.google.android.gms.maps.model.LatLngBounds.Builder());
    }

    public LatLngBoundsBuilder Include(LatLng point) {
        getObject().include(point);
        return this;
    }

    /** Throws IllegalStateException when no point was included. */
    public LatLngBounds Build() {
        LatLngBounds w = new LatLngBounds();
        w.setObject(getObject().build());
        return w;
    }
}
