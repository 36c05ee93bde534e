package us.calmelor.makemoneyonline.earncash;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app as Robolectric hosts it (App created from the manifest), against the
 * backend stand-in on the address that the app's URL settings name.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /** The app's singletons, which outlive one test in Robolectric's shared class loader. */
    private static final String[][] SINGLETONS = {
            {"util.Settings", "INSTANCE"}, {"entity.User", "INSTANCE"}, {"util.SystemUtils", "INSTANCE"},
            {"util.DeviceUtils", "INSTANCE"}, {"util.DeviceUtils", "fallbackDeviceId"},
            {"util.CrashlyticsUtils", "INSTANCE"}, {"util.AppUtils", "INSTANCE"},
            {"util.DialogUtils", "instance"}, {"util.DialogUtils", "lastShownDialog"},
            {"network.VolleyExecutor", "_queue"}, {"receiver.ConnectionChangeReceiver", "INSTANCE"}};

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8383, new File("stubs/backend/storage"));
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        BackendServer.setAccessTokenTtl(3600);
        BackendServer.setMinVersionCode(0);
        BackendServer.clearFlexiblePopup();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName("us.calmelor.makemoneyonline.earncash." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds: replies come on Volley's threads first. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
