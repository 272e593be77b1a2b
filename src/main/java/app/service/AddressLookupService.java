/*
 * Reverse geocoding in the background. onHandleIntent reads a Location and a ResultReceiver from
 * the intent extras, asks Geocoder for at most one address, and reports back through sendResult. A
 * found address sends code 0 with its lines joined by commas; no address or a failed lookup sends
 * code 1 with an empty string. The static lastKnownLocation gives a location a caller can put into
 * the intent, and the receiver field is set per intent before sendResult uses it.
 */
package app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressLookupService extends IntentService {
    protected ResultReceiver receiver;

    public AddressLookupService() {
        super("FetchAddressIntentService");
    }

    /**
     * The last location known to GPS, or else to the network provider, to pass to this service.
     */
    public static Location lastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is preferred; the network fix is used only when GPS has none, and the result is null
        // when neither provider has a fix.
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private void sendResult(int resultCode, String data)
    {
        Bundle bundle = new Bundle();
        bundle.putString("example.hnlibs.services.RESULT_DATA_KEY", data);
        // The result text always travels under this one key, for both result codes.
        receiver.send(resultCode, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        Location location = intent.getParcelableExtra("example.hnlibs.services.LOCATION_DATA_EXTRA");

        // Must be set before any sendResult call, since sendResult reads this field.
        receiver = intent.getParcelableExtra("example.hnlibs.services.RECEIVER");

        List<Address> addresses = null;

        try {
            // Asks for at most 1 address, so only index 0 is ever read below.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (Exception ioException) {
        }
        if (addresses == null || addresses.size()  == 0) {
            sendResult(1, "");
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // getMaxAddressLineIndex() is the largest index in use, so it is included
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // Lines "1 Main St" and "Springfield" give "1 Main St, Springfield".
            sendResult(0, TextUtils.join(", ", addressFragments));

        }
    }
}
