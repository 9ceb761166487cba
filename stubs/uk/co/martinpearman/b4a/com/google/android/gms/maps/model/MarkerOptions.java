// Stand-in for the GoogleMapsExtras library's MarkerOptions wrapper: builds a marker's options by chaining.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.LatLng;

import anywheresoftware.b4a.AbsObjectWrapper;

public class MarkerOptions extends AbsObjectWrapper<com.google.android.gms.maps.model.MarkerOptions> {
    public void Initialize() {
        setObject(new com.google.android.gms.maps.model.MarkerOptions());
    }

    public MarkerOptions Position2(double lat, double lng) {
        getObject().position(new LatLng(lat, lng));
        return this;
    }

    public MarkerOptions Snippet(String snippet) {
        getObject().snippet(snippet);
        return this;
    }

    public MarkerOptions Title(String title) {
        getObject().title(title);
        return this;
    }

    public MarkerOptions Visible(boolean visible) {
        getObject().visible(visible);
        return this;
    }

    public MarkerOptions Icon(com.google.android.gms.maps.model.BitmapDescriptor icon) {
        getObject().icon(icon);
        return this;
    }
}
