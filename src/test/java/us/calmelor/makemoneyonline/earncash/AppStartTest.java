/*
 * Checks the launch path. App has counted one opening, and MainActivity can reach App's component.
 * A second App.onCreate with a signed-up user then counts again and reports the app version to
 * BackendServer.
 */
package us.calmelor.makemoneyonline.earncash;

import org.junit.Test;
import org.robolectric.Robolectric;

import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAndOpensMainScreen() {
        // App.onCreate has already run once before the test body, so the count starts at 1.
        assertEquals(1, App.getOpenedTimes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(App.getAppComponent(activity));
    }

    @Test
    public void nextStartSyncsTheSignedInAccount() {
        signUp("again@example.com");

        // The next launch of the app: App.onCreate runs with the stored user.
        ((App) app()).onCreate();

        assertEquals(2, App.getOpenedTimes());
        idleUntil(() -> "1 (1.1)".equals(backend.getAppVersion("again@example.com")));
    }
}
