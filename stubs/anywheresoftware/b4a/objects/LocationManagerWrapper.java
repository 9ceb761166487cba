// Stand-in for the B4A location library: registers Android's location updates for a provider and
// raises <EventName>_LocationChanged(Longitude, Latitude, Altitude, Accuracy, Bearing, Provider, Speed,
// Time), _ProviderEnabled(Provider), _ProviderDisabled(Provider) and _StatusChanged(Provider, Status).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import anywheresoftware.b4a.BA;

public class LocationManagerWrapper implements LocationListener {
    private BA ba;
    private String eventName;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public void RequestLocationUpdates(String provider, long minTime, float minDistance) {
        ((LocationManager) ba.context.getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(provider, minTime, minDistance, this);
    }

    public void onLocationChanged(Location l) {
        ba.raiseEvent(null, eventName + "_locationchanged", l.getLongitude(), l.getLatitude(), l.getAltitude(),
                l.getAccuracy(), l.getBearing(), l.getProvider(), l.getSpeed(), l.getTime());
    }

    public void onProviderEnabled(String provider) {
        ba.raiseEvent(null, eventName + "_providerenabled", provider);
    }

    public void onProviderDisabled(String provider) {
        ba.raiseEvent(null, eventName + "_providerdisabled", provider);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        ba.raiseEvent(null, eventName + "_statuschanged", provider, status);
    }
}
