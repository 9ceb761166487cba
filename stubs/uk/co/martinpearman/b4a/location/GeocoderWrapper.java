// Stand-in for the Geocoder library's GeocoderWrapper: looks addresses up with the android.location.Geocoder
// it makes in Initialize, on a background thread, and raises <EventName>_GeocodeDone(Addresses() As AddressWrapper, Tag) on the main thread.
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import android.location.Geocoder;

import anywheresoftware.b4a.BA;

import java.util.List;

public class GeocoderWrapper {
    private String eventName;
    private Geocoder geocoder;

    public void Initialize(BA ba, String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        geocoder = new Geocoder(ba.context);
    }

    @SuppressWarnings("deprecation")
    public void GetFromLocation(final BA ba, final double lat, final double lng, final int maxResults, final Object tag) {
        final GeocoderWrapper sender = this;
        new Thread(new Runnable() {
            public void run() {
                AddressWrapper[] result = new AddressWrapper[0];
                try {
                    List<Address> list = geocoder.getFromLocation(lat, lng, maxResults);
                    if (list != null) {
                        result = new AddressWrapper[list.size()];
                        for (int i = 0; i < result.length; i++) {
                            result[i] = new AddressWrapper();
                            result[i].setObject(list.get(i));
                        }
                    }
                } catch (Exception e) {
                    BA.LogInfo("Geocoder: " + e);
                }
                ba.raiseEventFromDifferentThread(sender, null, 0, eventName + "_geocodedone", false,
                        new Object[] {result, tag});
            }
        }).start();
    }
}
