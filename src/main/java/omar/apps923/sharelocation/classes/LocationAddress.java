package omar.apps923.sharelocation.classes;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {

    /**
     * Looks up the street address of the point on a background thread, then sends the handler a
     * Message with what == 1 and a data bundle: "latlong" is "latitude,longitude" for the maps
     * link, "address" is the address lines, each on a new line after the link, or empty when the
     * geocoder finds none or fails.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        // The geocoder lookup can block on the network, so it runs off the caller's thread and
        // answers through the handler.
        new Thread() {
            @Override
            public void run() {
                String address = "";
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address found = addresses.get(0);
                        StringBuilder lines = new StringBuilder();
                        // The last line index is inclusive; an address with no lines gives -1, so
                        // the loop adds nothing.
                        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                            lines.append("\n").append(found.getAddressLine(i));
                        }
                        address = lines.toString();
                    }
                } catch (IOException e) {
                    // A failed lookup leaves the address empty but still sends the reply, so the
                    // waiting side always hears back.
                    e.printStackTrace();
                }
                // The reply runs on the handler's own thread, not this worker thread.
                Message message = Message.obtain(handler, 1);
                Bundle bundle = new Bundle();
                // For example, 31.95 and 35.93 give "31.95,35.93".
                bundle.putString("latlong", latitude + "," + longitude);
                bundle.putString("address", address);
                message.setData(bundle);
                message.sendToTarget();
            }
        }.start();
    }
}
