/*
 * Checks the offers tab against the backend's offer files. It covers the first load for the stored
 * country, a reload through the pull-to-refresh listener after the country changes, and a guest
 * being sent to sign up. It also covers a signed-in user expanding and starting an offer, with the
 * link rewritten around the backend's action token. Finally it drives OfferActivity's
 * WebViewClient to check that ordinary links stay in the page while a Play link goes to the store.
 */
package us.calmelor.makemoneyonline.earncash.tabs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.OfferActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.SetupActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.OfferRecyclerAdapter;
import us.calmelor.makemoneyonline.earncash.view.fragment.OffersFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offers tab (ViewPager page 0 of MainActivity): the offers of the user's platform and country,
 * pull to refresh, and starting an offer.
 */
public class OffersTabTest extends TabTestBase {

    @Test
    public void browsesOffersOfStoredCountryAndPullToRefreshReloads() throws Exception {
        // The country is set before launching, so the first load already asks for the GB file.
        User.getInstance().setCountryCode("GB");
        MainActivity activity = launchMain();
        OffersFragment offers = openTab(activity, 0, OffersFragment.class);

        // A phone gets the backend's Android_GB offers file, less the offer whose max_os_version
        // (9.0) is below this device's.
        awaitRows(offers, 1);
        assertEquals(Arrays.asList("Word Garden"), rowNames(offers));

        // The country changes; the pull-down gesture calls the layout's listener, which reloads.
        User.getInstance().setCountryCode("US");
        // The fragment's view exists here because openTab waits until getView is not null.
        SwipeRefreshLayout swipe = offers.getView().findViewById(R.id.swipeRefreshLayout);
        // Robolectric can't drive the pull gesture, so the listener that the gesture would call is
        // fetched and invoked directly.
        refreshListener(swipe).onRefresh();
        // Read right after onRefresh and before any looper idling: the spinner is on while the
        // reload is in flight and off once the rows arrive.
        assertTrue(swipe.isRefreshing());
        awaitRows(offers, 3);
        assertEquals(Arrays.asList("Word Garden", "Budget Buddy", "City Runner"), rowNames(offers));
        assertFalse(swipe.isRefreshing());

        // A guest who taps an offer is sent to sign up instead.
        View first = row(offers, 0);
        // No user is signed in during this test, so the tap is expected to start SetupActivity for
        // a result.
        first.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 2 is the same one the share tab uses for sending a guest to sign up.
        assertEquals(2, started.requestCode);

        // A card tapped while it is being removed has no offer to open.
        ((OfferRecyclerAdapter) offers.getRecyclerAdapter()).delete(0);
        first.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    @Config(qualifiers = "large")
    public void expandsAndStartsOfferThenPlayLinkOpensStore() {
        User.getInstance().setCountryCode("US");
        signUp("offers@example.com");
        MainActivity activity = launchMain();
        OffersFragment offers = openTab(activity, 0, OffersFragment.class);
        awaitRows(offers, 3);

        // Tapping the card expands it and shows the start button.
        View card = row(offers, 0);
        View expandable = card.findViewById(R.id.expandableLayout);
        assertEquals(View.GONE, expandable.getVisibility());
        card.performClick();
        assertEquals(View.VISIBLE, expandable.getVisibility());

        // Starting it records the action on the backend and opens the offer's link, with the
        // backend's action token, in OfferActivity. A tablet gets the Android_Tablet file (tid=2).
        card.findViewById(R.id.btnAction).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] offerIntent = new Intent[1];
        // The offer activity starts only after perform_action's reply arrives, so the looper is
        // idled until a start is recorded. The one-element array lets the lambda store the popped
        // intent.
        idleUntil(() -> (offerIntent[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(OfferActivity.class.getName(), offerIntent[0].getComponent().getClassName());
        Uri offerUrl = Uri.parse(offerIntent[0].getStringExtra("offer_url"));
        assertEquals("offers.example.com", offerUrl.getHost());
        assertEquals("101", offerUrl.getQueryParameter("cid"));
        assertEquals("2", offerUrl.getQueryParameter("tid"));
        // The placeholder in the sub parameter must have been replaced by the backend's token.
        assertNotEquals("MD5_TOKEN", offerUrl.getQueryParameter("sub"));
        // Passing the token from the link back to the backend proves it is the token that
        // perform_action issued.
        assertTrue(backend.completeCampaign(offerUrl.getQueryParameter("sub")));
        assertEquals(0.75, backend.getBalance("offers@example.com"), 0.001);

        // In the offer page, other links stay in the page; a Play link opens the store and closes it.
        OfferActivity offerActivity = Robolectric.buildActivity(OfferActivity.class, offerIntent[0]).setup().get();
        WebView webView = offerActivity.findViewById(R.id.webView);
        assertEquals(offerUrl.toString(), shadowOf(webView).getLastLoadedUrl());
        // The client is called directly, as the WebView would call it for a navigation.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://offers.example.com/step2");
        assertEquals("https://offers.example.com/step2", shadowOf(webView).getLastLoadedUrl());
        assertFalse(offerActivity.isFinishing());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://play.google.com/store/apps/details?id=com.example.wordgarden");
        Intent store = shadowOf(offerActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The https Play address comes back as a market: URI with the same id.
        assertEquals("market://details?id=com.example.wordgarden", store.getDataString());
        assertTrue(offerActivity.isFinishing());
    }

    /**
     * Reads the private field that holds the listener set on the layout. getDeclaredField throws
     * NoSuchFieldException if the library's field is not named mListener.
     */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
    }
}
