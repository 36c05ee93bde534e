package us.calmelor.makemoneyonline.earncash;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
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
        resetLibraryState();
    }

    /**
     * The next test's App runs the manifest's initializer providers again, as a new process would:
     * WorkManager refuses an instance that is still set, and ProcessLifecycleOwner needs the
     * dispatcher that puts its ReportFragment into every activity registered on the new App.
     */
    private static void resetLibraryState() throws Exception {
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            set(null, Class.forName("androidx.work.impl.WorkManagerImpl"), name, null);
        }
        Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        LifecycleOwner process = ProcessLifecycleOwner.get();
        set(process, ProcessLifecycleOwner.class, "mStartedCounter", 0);
        set(process, ProcessLifecycleOwner.class, "mResumedCounter", 0);
        set(process, ProcessLifecycleOwner.class, "mPauseSent", true);
        set(process, ProcessLifecycleOwner.class, "mStopSent", true);
        set(process, ProcessLifecycleOwner.class, "mRegistry", new LifecycleRegistry(process));
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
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
