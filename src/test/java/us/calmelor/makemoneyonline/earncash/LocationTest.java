/*
 * Two tests. The first signs a user up and shows that a failed IP lookup reports the no-connection
 * text and leaves the country as WORLDWIDE. It then feeds a lookup reply to
 * RequestGetCountryFromFreeGeoIp's handler and checks that User takes the country and
 * BackendServer records it. The second drives ConnectionChangeReceiver with connectivity
 * broadcasts and checks isOnline for a disconnected, a connecting and no network.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromFreeGeoIp;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The country found by IP and sent with change-location; the connectivity receiver. */
public class LocationTest extends AppTestBase {

    @Test
    public void countryByIpIsSentToTheServer() {
        String email = signUp("geo@example.com");

        // ipinfo.io can't be reached here: the lookup ends in the handler's error path.
        Reply lookup = new Reply();
        User.getInstance().handleLocationRefresh(app(), lookup);
        lookup.await();
        // The list's toString wraps its items in brackets, so this asserts exactly one error with
        // that text.
        assertEquals("[" + app().getString(R.string.no_connection_error) + "]", lookup.errors.toString());
        assertEquals("WORLDWIDE", User.getInstance().getCountryCode());

        // Its reply, handed to the request's own handler with App as the listener, as App.onCreate asks.
        RequestGetCountryFromFreeGeoIp geoIp = new RequestGetCountryFromFreeGeoIp();
        // Data and ResponseHandler are inner classes, so they are built from the geoIp instance.
        Request request = geoIp.createRequest(app(), NetworkManager.RequestId.GetCountryFromFreeGeoIp, geoIp.new Data());
        geoIp.new ResponseHandler(app(), request, (App) app())
                .onRequestSuccess("{\"ip\":\"203.0.113.7\",\"city\":\"Berlin\",\"country\":\"DE\"}");

        // User takes the "country" field of the JSON. The handler then sends it on to the server,
        // which the next line waits for.
        assertEquals("DE", User.getInstance().getCountryCode());
        idleUntil(() -> "DE".equals(backend.getCountry(email)));
    }

    @Test
    public void connectivityReceiverFollowsTheNetwork() {
        Application application = app();
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The application has a receiver for CONNECTIVITY_ACTION, so the broadcasts below reach
        // it.
        assertTrue(shadowOf(application).hasReceiverForIntent(change));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        application.sendBroadcast(change);
        // A condition that already holds makes idleUntil run just one idle, which delivers the
        // queued broadcast.
        idleUntil(() -> true);
        assertFalse(ConnectionChangeReceiver.getInstance().isOnline());

        // A network still connecting counts as online already.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        application.sendBroadcast(change);
        idleUntil(() -> true);
        assertTrue(ConnectionChangeReceiver.getInstance().isOnline());

        // No broadcast follows, yet isOnline turns false at once, so it reads the active network
        // on each call.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectionChangeReceiver.getInstance().isOnline());
    }
}
