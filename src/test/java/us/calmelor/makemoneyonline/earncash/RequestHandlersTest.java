/*
 * Checks the reply handlers of requests. Most tests build a request with its class's createRequest
 * and hand a prepared body to the handler's onRequestSuccess, the same entry VolleyExecutor uses,
 * then read what the handler told its Reply listener. The failure tests go over the network
 * instead: through User's calls against the backend, or through VolleyExecutor against a throwaway
 * HttpServer. One test stops the backend and must restart it on the same port before it ends.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager.RequestId;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.network.VolleyExecutor;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestBlacklistFraudApps;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromGoogleMaps;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetOffers;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestHighCrLinks;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestShareMethods;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestWithdrawMethods;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestBalance;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateWithdraw;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestGoogleSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestShare;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply parsing of the requests that no screen job covers, and the error paths of
 * VolleyExecutor and ResponseHandlerBase that every request rests on.
 */
public class RequestHandlersTest extends AppTestBase {

    private static String geocodeReply(String countryCode) {
        // Geocoding JSON with one result holding a locality and a country; the country's
        // short_name is the code the handler should store.
        return "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"Berlin\",\"short_name\":\"Berlin\",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":\"Country\",\"short_name\":\"" + countryCode + "\",\"types\":[\"country\",\"political\"]}]}]}";
    }

    /** The geocoding reply, fed to the handler as VolleyExecutor does (maps.googleapis.com can't be reached). */
    private static void geocode(Reply replies, String reply) {
        RequestGetCountryFromGoogleMaps maps = new RequestGetCountryFromGoogleMaps();
        // The coordinate strings only fill the request; the reply is fixed, so they never change
        // what gets stored.
        Request request = maps.createRequest(app(), RequestId.GetCountryFromGoogleMaps, maps.new Data("52.52", "13.40"));
        // The handler gets the body without any network call.
        maps.new ResponseHandler(app(), request, replies).onRequestSuccess(reply);
    }

    @Test
    public void googleMapsReplySetsTheCountryOnlyWhileUnknown() {
        Reply replies = new Reply();
        // No country is known yet, so this reply sets "DE".
        geocode(replies, geocodeReply("DE"));
        replies.await();
        assertEquals("DE", User.getInstance().getCountryCode());

        // A country already known is kept.
        geocode(replies, geocodeReply("FR"));
        // await already returned for the first reply, so waiting for two ids shows the second one
        // was handled.
        idleUntil(() -> replies.ids.size() == 2);
        assertEquals("DE", User.getInstance().getCountryCode());
        // The ignored reply still counts as a success, not an error.
        assertEquals("[]", replies.errors.toString());
    }

    @Test
    public void highCrLinksGiveTheCountrysUrls() {
        User.getInstance().setCountryCode("US");
        Reply replies = new Reply();
        NetworkManager.executeRequestAsync(app(), replies, RequestId.GetHighCrLinks,
                new RequestHighCrLinks().new Data("Android", "US"));
        replies.await();
        // The links come back in data slot 0 as a list of URLs for the country asked for.
        assertEquals(Arrays.asList("https://offers.example.com/cr/us-1", "https://offers.example.com/cr/us-2"),
                replies.data.get(0));
    }

    @Test
    public void blacklistedAppStopsTheUser() {
        PackageInfo fraud = new PackageInfo();
        fraud.packageName = "com.example.fakegps";
        // Installed through the package manager shadow, so the app's scan of installed packages
        // finds it.
        shadowOf(app().getPackageManager()).installPackage(fraud);
        // The main screen asks for the blacklist when it opens.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for both: the list stored under "fraud_apps" and the dialog raised after the
        // installed package matched it.
        idleUntil(() -> Settings.getInstance().contains("fraud_apps") && ShadowDialog.getLatestDialog() != null);

        // The stored set is the backend's whole list, not just the installed match.
        assertEquals(new HashSet<>(Arrays.asList("com.example.fakegps", "com.example.autoclicker")),
                Settings.getInstance().getObjectPreference("fraud_apps", new HashSet<String>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is the format string filled in with the support email.
        assertEquals(String.format(activity.getString(R.string.fraud_app_detected_dialog_text), activity.getString(R.string.support_email)),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void failuresShowTheServersOrTheConnectionsMessage() throws Exception {
        signUp("errors@example.com");

        // A refused action: the server's error object gives its errorMessage.
        Reply refused = new Reply();
        // Campaign "999" with target "1" is refused, and the server's error object gives the
        // message.
        User.getInstance().performAction(app(), refused, "App_Usage", "999", "1", null, "com.example.none");
        refused.await();
        assertEquals("[This offer is not available.]", refused.errors.toString());

        // No server to answer: the connection message.
        backend.stop();
        Reply offline = new Reply();
        User.getInstance().getBalance(app(), offline);
        offline.await();
        assertEquals("[" + app().getString(R.string.no_connection_error) + "]", offline.errors.toString());
        // Restarted on the same port and storage, so the shared backend field serves the tests
        // that follow.
        backend = BackendServer.start(8383, new File("stubs/backend/storage"));
    }

    /** Feeds the reply body to the handler as VolleyExecutor does: its listener must hear of a failure. */
    private static String failureOf(ResponseHandlerBase handler, String body) {
        // Called on the current thread. A body of the wrong shape must come out as a failure to
        // the listener, not as an exception.
        handler.onRequestSuccess(body);
        Reply replies = (Reply) handler.getEventListener();
        replies.await();
        // A failed reply delivers nothing as data.
        assertEquals("[]", replies.data.toString());
        return replies.error();
    }

    @Test
    public void repliesOfAnotherShapeAreReportedAsFailures() {
        RequestGetOffers offers = new RequestGetOffers();
        // An offer with no link.
        failureOf(offers.new ResponseHandler(app(), offers.createRequest(app(), RequestId.GetOffers,
                offers.new Data("Android", "US")), new Reply()), "[{\"name\":\"No link\",\"min_os_version\":\"4.0\"}]");
        RequestWithdrawMethods methods = new RequestWithdrawMethods();
        failureOf(methods.new ResponseHandler(app(), methods.createRequest(app(), RequestId.GetWithdrawMethods,
                methods.new Data()), new Reply()), "{}");
        RequestShareMethods shareMethods = new RequestShareMethods();
        // An empty body is not JSON at all.
        failureOf(shareMethods.new ResponseHandler(app(), shareMethods.createRequest(app(), RequestId.GetShareMethods,
                shareMethods.new Data()), new Reply()), "");
        RequestShare share = new RequestShare();
        // A bare status object lacks the fields the share and withdraw replies need.
        failureOf(share.new ResponseHandler(app(), share.createRequest(app(), RequestId.PostShare,
                share.new Data("a", "r")), new Reply()), "{\"status\":\"ok\"}");
        RequestCreateWithdraw withdraw = new RequestCreateWithdraw();
        failureOf(withdraw.new ResponseHandler(app(), withdraw.createRequest(app(), RequestId.PostCreateWithdraw,
                withdraw.new Data("a", "r", "1", "payee@example.com", "5")), new Reply()), "{\"status\":\"ok\"}");

        // A sign-in reply without the user saves none.
        RequestGoogleSignIn google = new RequestGoogleSignIn();
        // A sign-in reply without a user object fails with "Error Occured!".
        assertEquals("Error Occured!", failureOf(google.new ResponseHandler(app(), google.createRequest(app(),
                RequestId.PostGoogleSignIn, google.new Data("google-auth-code")), new Reply()), "{\"status\":\"ok\"}"));
        // User stays unsynced: nothing was saved.
        assertFalse(User.getInstance().isSynced());

        // The blacklist tells no listener: its fallback check runs instead of an escaping error.
        RequestBlacklistFraudApps blacklist = new RequestBlacklistFraudApps();
        // This handler reports to no listener, so passing here only means its fallback ran without
        // throwing.
        blacklist.new ResponseHandler(app(), blacklist.createRequest(app(), RequestId.GetBlacklistedFraudApps,
                blacklist.new Data()), new Reply()).onRequestSuccess("{\"phrases\":[]}");
    }

    @Test
    public void authFailureWithAPageBodyIsReportedAfterItsScreenIsGone() throws Exception {
        // A proxy's login page instead of the backend's JSON error.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body>Sign in to the network</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // 401 with an HTML body, so the auth failure path gets a body it cannot read as the
            // backend's JSON.
            exchange.sendResponseHeaders(401, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        proxy.start();
        try {
            // The queue exists once any request has been sent.
            Reply first = new Reply();
            // Sent through NetworkManager first, so the request queue exists before VolleyExecutor
            // is used directly.
            NetworkManager.executeRequestAsync(app(), first, RequestId.GetWithdrawMethods, new RequestWithdrawMethods().new Data());
            first.await();

            RequestBalance balance = new RequestBalance();
            // Built by hand so it points at the proxy, using the balance request's own params and
            // POST type.
            Request request = new Request.Builder()
                    .create("http://127.0.0.1:" + proxy.getAddress().getPort() + "/balance", RequestId.PostBalance,
                            balance.new Data("a", "r"))
                    .setParams(balance.getParams(balance.new Data("a", "r")))
                    .setRequestType(Request.RequestMethod.String_POST)
                    .build();
            // No context: the screen that sent it has been closed.
            Reply replies = new Reply();
            // A null context stands for a closed screen; the failure must still reach the
            // listener.
            new VolleyExecutor().executeRequestAsync(balance.new ResponseHandler(null, request, replies));
            replies.await();
            // The listener gets the auth_failed_error text, compared here against the app's
            // resources.
            assertEquals("[" + app().getString(R.string.auth_failed_error) + "]", replies.errors.toString());
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            proxy.stop(0);
        }
    }
}
