package us.calmelor.makemoneyonline.earncash;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager.RequestId;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromGoogleMaps;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestHighCrLinks;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply parsing of the requests that no screen job covers, and the error paths of
 * VolleyExecutor and ResponseHandlerBase that every request rests on.
 */
public class RequestHandlersTest extends AppTestBase {

    private static String geocodeReply(String countryCode) {
        return "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"Berlin\",\"short_name\":\"Berlin\",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":\"Country\",\"short_name\":\"" + countryCode + "\",\"types\":[\"country\",\"political\"]}]}]}";
    }

    /** The geocoding reply, fed to the handler as VolleyExecutor does (maps.googleapis.com can't be reached). */
    private static void geocode(Reply replies, String reply) {
        RequestGetCountryFromGoogleMaps maps = new RequestGetCountryFromGoogleMaps();
        Request request = maps.createRequest(app(), RequestId.GetCountryFromGoogleMaps, maps.new Data("52.52", "13.40"));
        maps.new ResponseHandler(app(), request, replies).onRequestSuccess(reply);
    }

    @Test
    public void googleMapsReplySetsTheCountryOnlyWhileUnknown() {
        Reply replies = new Reply();
        geocode(replies, geocodeReply("DE"));
        replies.await();
        assertEquals("DE", User.getInstance().getCountryCode());

        // A country already known is kept.
        geocode(replies, geocodeReply("FR"));
        idleUntil(() -> replies.ids.size() == 2);
        assertEquals("DE", User.getInstance().getCountryCode());
        assertEquals("[]", replies.errors.toString());
    }

    @Test
    public void highCrLinksGiveTheCountrysUrls() {
        User.getInstance().setCountryCode("US");
        Reply replies = new Reply();
        NetworkManager.executeRequestAsync(app(), replies, RequestId.GetHighCrLinks,
                new RequestHighCrLinks().new Data("Android", "US"));
        replies.await();
        assertEquals(Arrays.asList("https://offers.example.com/cr/us-1", "https://offers.example.com/cr/us-2"),
                replies.data.get(0));
    }

    @Test
    public void blacklistedAppStopsTheUser() {
        PackageInfo fraud = new PackageInfo();
        fraud.packageName = "com.example.fakegps";
        shadowOf(app().getPackageManager()).installPackage(fraud);
        // The main screen asks for the blacklist when it opens.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> Settings.getInstance().contains("fraud_apps") && ShadowDialog.getLatestDialog() != null);

        assertEquals(new HashSet<>(Arrays.asList("com.example.fakegps", "com.example.autoclicker")),
                Settings.getInstance().getObjectPreference("fraud_apps", new HashSet<String>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(String.format(activity.getString(R.string.fraud_app_detected_dialog_text), activity.getString(R.string.support_email)),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void failuresShowTheServersOrTheConnectionsMessage() throws Exception {
        signUp("errors@example.com");

        // A refused action: the server's error object gives its errorMessage.
        Reply refused = new Reply();
        User.getInstance().performAction(app(), refused, "App_Usage", "999", "1", null, "com.example.none");
        refused.await();
        assertEquals("[This offer is not available.]", refused.errors.toString());

        // No server to answer: the connection message.
        backend.stop();
        Reply offline = new Reply();
        User.getInstance().getBalance(app(), offline);
        offline.await();
        assertEquals("[" + app().getString(R.string.no_connection_error) + "]", offline.errors.toString());
        backend = BackendServer.start(8383, new File("stubs/backend/storage"));
    }
}
