/*
 * Background worker that reverse-geocodes one Location into a country code. A caller starts it
 * with an Intent carrying a ResultReceiver under RECEIVER and a Location under
 * LOCATION_DATA_EXTRA. onHandleIntent runs on the IntentService worker thread and asks Geocoder
 * for a single address. It replies through deliverResultToReceiver with either SUCCESS_RESULT and
 * the country code, or FAILURE_RESULT and a localized error string. The receiver is read first and
 * kept in a field because every later reply goes through it.
 */
package us.calmelor.makemoneyonline.earncash.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;

public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIS";

    /**
     * The receiver where results are forwarded from this service.
     */
    protected ResultReceiver mReceiver;

    // for RESULT_KEY
    public static final String PACKAGE_NAME = "us.calmelor.makemoneyonline.earncash.payquick";

    /**
     * Extra keys are prefixed with PACKAGE_NAME, giving namespaced keys for the intent extras and
     * the result bundle.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    // load result
    public static final int SUCCESS_RESULT = 0;

    /**
     * These are passed as the resultCode of ResultReceiver.send; in both cases the message travels
     * in the bundle under RESULT_DATA_KEY.
     */
    public static final int FAILURE_RESULT = 1;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public FetchAddressIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An empty string means no error so far. The empty-result check below uses it to tell a
        // geocoder exception, whose message is already set, from a lookup that simply found
        // nothing.
        String errorMessage = "";
        // get the receiver
        mReceiver = intent.getParcelableExtra(RECEIVER);
        // Without a receiver there is nowhere to report, so the intent is dropped after logging.
        if(mReceiver == null) {
            LogUtils.wtf("No receiver received. There is nowhere to send the results.");
            return;
        }
        // get location from the intent extra
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            LogUtils.wtf(errorMessage);
            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // A max result count of 1 is enough because only the first address is read.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // returns a single address
                    1);

        } catch (IOException ioException) {
            // catches network issues
            errorMessage = getString(R.string.service_not_available);
            Crashlytics.logException(ioException);
            LogUtils.e(errorMessage + " " + ioException.getMessage());
        } catch ( IllegalArgumentException illegalArgumentException) {
            // Latitude, Longitude are wrong.
            errorMessage = getString(R.string.invalid_lat_long_used);
            Crashlytics.logException(illegalArgumentException);
            LogUtils.e(errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude() + " "
                    + illegalArgumentException.getMessage());
        }

        // catches error, when returns address list is empty
        if (addresses == null || addresses.isEmpty() || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);

                Crashlytics.logException(new Exception(errorMessage));
                LogUtils.e(errorMessage);
            }
            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
        }
        else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Only the country code is collected, so the join below returns it unchanged; adding
            // more fragments would make the message span several lines.
            addressFragments.add(address.getCountryCode());

            LogUtils.i(getString(R.string.address_found));

            deliverResultToReceiver(SUCCESS_RESULT, TextUtils.join(System.getProperty("line.separator"), addressFragments));
        }
    }

    /**
     * Sends a resultCode and message to the receiver
     * @param resultCode
     * @param message
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        // Relies on mReceiver being set; both callers run only after the null check in
        // onHandleIntent.
        mReceiver.send(resultCode, bundle);
    }
}
