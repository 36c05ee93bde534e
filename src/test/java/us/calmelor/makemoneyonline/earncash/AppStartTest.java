package us.calmelor.makemoneyonline.earncash;

import org.junit.Test;
import org.robolectric.Robolectric;

import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAndOpensMainScreen() {
        assertEquals(1, App.getOpenedTimes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(App.getAppComponent(activity));
    }
}
