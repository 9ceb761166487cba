// Stand-in for the GoogleMapsExtras library's BitmapDescriptorFactory: makes marker icons from bitmaps.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public BitmapDescriptor FromBitmap(Bitmap bitmap) {
        BitmapDescriptor w = new BitmapDescriptor();
        w.setObject(new com.google.android.gms.maps.model.BitmapDescriptor(bitmap));
        return w;
    }
}
