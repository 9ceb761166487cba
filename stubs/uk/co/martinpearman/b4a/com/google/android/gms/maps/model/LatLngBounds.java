// Stand-in for the GoogleMapsExtras library's LatLngBounds wrapper.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LatLngBounds extends AbsObjectWrapper<com.google.android.gms.maps.model.LatLngBounds> {
}
