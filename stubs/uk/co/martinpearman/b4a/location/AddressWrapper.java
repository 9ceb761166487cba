// Stand-in for the Geocoder library's AddressWrapper: the fields of an android.location.Address.
package uk.co.martinpearman.b4a.location;

import android.location.Address;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class AddressWrapper extends AbsObjectWrapper<Address> {
    public List getAddressLines() {
        List lines = new List();
        lines.Initialize();
        for (int i = 0; i <= getObject().getMaxAddressLineIndex(); i++)
            lines.Add(getObject().getAddressLine(i));
        return lines;
    }

    public String getThoroughfare() {
        return getObject().getThoroughfare();
    }

    public String getSubThoroughfare() {
        return getObject().getSubThoroughfare();
    }

    public String getPostalCode() {
        return getObject().getPostalCode();
    }

    public String getLocality() {
        return getObject().getLocality();
    }
}
