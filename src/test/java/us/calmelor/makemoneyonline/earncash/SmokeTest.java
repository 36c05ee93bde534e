package us.calmelor.makemoneyonline.earncash;

import android.os.Looper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.Shadows;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import backend.BackendServer;
import java.io.File;

@RunWith(AppTestRunner.class)
public class SmokeTest {
    BackendServer server;
    @Before public void up() throws Exception { server = BackendServer.start(8383, new File("stubs/backend/storage")); }
    @After public void down() { server.stop(); }
    @Test public void starts() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); Shadows.shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("STARTED " + a + " next=" + Shadows.shadowOf(a).getNextStartedActivity());
    }
}
