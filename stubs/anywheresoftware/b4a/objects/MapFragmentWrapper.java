// Stand-in for the B4A GoogleMaps library's MapFragmentWrapper: puts the stand-in GoogleMap view into
// its FrameLayout and raises <EventName>_Ready once the map is there; the nested wrappers wrap the
// stand-in map's types.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class MapFragmentWrapper extends ViewWrapper<FrameLayout> {
    private GoogleMap map;

    @Override
    public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
        if (!keepOldObject)
            setObject(new FrameLayout(ba.context));
        super.innerInitialize(ba, eventName, true);
        final GoogleMap view = new GoogleMap(ba.context);
        getObject().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        BA.handler.post(new Runnable() {
            public void run() {
                map = view;
                ba.raiseEvent(getObject(), eventName + "_ready");
            }
        });
    }

    public boolean IsGooglePlayServicesAvailable(BA ba) {
        // This stub always gives true, unlike the B4A GoogleMaps library, which checks whether
        // Google Play services are available on the device.
        return true;
    }

    /** The map; not initialized before the Ready event. */
    public GoogleMapWrapper GetMap() {
        GoogleMapWrapper w = new GoogleMapWrapper();
        w.setObject(map);
        return w;
    }

    public static class GoogleMapWrapper extends AbsObjectWrapper<GoogleMap> {
        public static final int MAP_TYPE_NORMAL = GoogleMap.MAP_TYPE_NORMAL;
        public static final int MAP_TYPE_HYBRID = GoogleMap.MAP_TYPE_HYBRID;

        public CameraPositionWrapper getCameraPosition() {
            CameraPositionWrapper w = new CameraPositionWrapper();
            w.setObject(getObject().getCameraPosition());
            return w;
        }

        public void Clear() {
            getObject().clear();
        }

        /** Moves the camera at once. */
        public void AnimateCamera(CameraPosition position) {
            // The real GoogleMap.animateCamera moves the camera with an animation, while this stub
            // calls moveCamera.
            getObject().moveCamera(position);
        }

        public void setMyLocationEnabled(boolean enabled) {
            getObject().setMyLocationEnabled(enabled);
        }

        public void setMapType(int mapType) {
            getObject().setMapType(mapType);
        }

        public void setTrafficEnabled(boolean enabled) {
            getObject().setTrafficEnabled(enabled);
        }
    }

    public static class CameraPositionWrapper extends AbsObjectWrapper<CameraPosition> {
        public void Initialize(double lat, double lng, float zoom) {
            setObject(new CameraPosition(new LatLng(lat, lng), zoom));
        }

        public LatLngWrapper getTarget() {
            LatLngWrapper w = new LatLngWrapper();
            w.setObject(getObject().target);
            return w;
        }

        public float getZoom() {
            return getObject().zoom;
        }
    }

    public static class MarkerWrapper extends AbsObjectWrapper<Marker> {
        public boolean getVisible() {
            return getObject().isVisible();
        }

        public void setVisible(boolean visible) {
            getObject().setVisible(visible);
        }

        public LatLngWrapper getPosition() {
            LatLngWrapper w = new LatLngWrapper();
            w.setObject(getObject().getPosition());
            return w;
        }

        public void setPosition(LatLngWrapper position) {
            getObject().setPosition(position.getObject());
        }

        public void setSnippet(String snippet) {
            getObject().setSnippet(snippet);
        }

        public void setInfoWindowShown(boolean shown) {
            if (shown)
                getObject().showInfoWindow();
            else
                getObject().hideInfoWindow();
        }

        public void Remove() {
            getObject().remove();
        }
    }

    public static class LatLngWrapper extends AbsObjectWrapper<LatLng> {
        public void Initialize(double lat, double lng) {
            setObject(new LatLng(lat, lng));
        }

        public double getLatitude() {
            return getObject().latitude;
        }

        public double getLongitude() {
            return getObject().longitude;
        }
    }
}
