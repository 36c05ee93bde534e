/*
 * Base class for the app's Robolectric tests. Each test gets a fresh BackendServer in @Before.
 * @After stops Volley's queue and App's executor, stops the server, resets its static settings,
 * and nulls the app's singletons and the library state by reflection, so the next test's App
 * starts as a new process would. Helpers drive the main looper until a condition holds, sign a
 * user up through User and run a WorkManager worker directly. Reply collects the listener
 * callbacks these helpers wait on.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.VolleyExecutor;
import us.calmelor.makemoneyonline.earncash.util.Settings;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    /** The password of the users that signUp makes. */
    protected static final String PASSWORD = "secret1";

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8383, new File("stubs/backend/storage"));
    }

    @After
    public void stopBackend() throws Exception {
        // Replies still on their way run their handlers on App's executor, where they would reach
        // the next test's singletons before its App has set its context: end them first.
        Field queue = VolleyExecutor.class.getDeclaredField("_queue");
        // The field is private and static, so it is opened by reflection and read with a null
        // target; a null queue means no request was made.
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        ExecutorService executor = App.getExecutorService();
        executor.shutdownNow();
        // shutdownNow interrupts running tasks and drops queued ones. The wait of up to 5 s lets
        // running ones end before App's executor field and the singletons are nulled; its result
        // is not checked.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        set(null, App.class, "sAppExecutorService", null);
        backend.stop();
        // These server settings are static and outlive a test, so they go back to 3600, 0 and no
        // popup for the next one.
        BackendServer.setAccessTokenTtl(3600);
        BackendServer.setMinVersionCode(0);
        BackendServer.clearFlexiblePopup();
        // Each pair names a class under the app's package and a static field. For example,
        // {"util.Settings", "INSTANCE"} nulls Settings.INSTANCE, so the next test builds it anew
        // from its own App.
        for (String[] singleton : SINGLETONS) {
            set(null, Class.forName("us.calmelor.makemoneyonline.earncash." + singleton[0]), singleton[1], null);
        }
        resetLibraryState();
    }

    /**
     * The next test's App runs the manifest's initializer providers again, as a new process would:
     * WorkManager refuses an instance that is still set, and ProcessLifecycleOwner needs the
     * dispatcher that puts its ReportFragment into every activity registered on the new App.
     */
    private static void resetLibraryState() throws Exception {
        // Both static WorkManagerImpl instance fields are nulled, so the next initializer run does
        // not find one already set.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            set(null, Class.forName("androidx.work.impl.WorkManagerImpl"), name, null);
        }
        // With sInitialized back at false, LifecycleDispatcher registers its callbacks again on
        // the next App instead of returning early.
        Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        // Puts ProcessLifecycleOwner in the state of a process with no started activity: zero
        // started and resumed, pause and stop already sent, and a new registry in its initial
        // state.
        LifecycleOwner process = ProcessLifecycleOwner.get();
        set(process, ProcessLifecycleOwner.class, "mStartedCounter", 0);
        set(process, ProcessLifecycleOwner.class, "mResumedCounter", 0);
        set(process, ProcessLifecycleOwner.class, "mPauseSent", true);
        set(process, ProcessLifecycleOwner.class, "mStopSent", true);
        set(process, ProcessLifecycleOwner.class, "mRegistry", new LifecycleRegistry(process));
    }

    /**
     * A static field takes a null target. A missing field throws NoSuchFieldException, which fails
     * the teardown.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper until the condition holds: replies come on Volley's threads first. */
    protected static void idleUntil(BooleanSupplier condition) {
        // The 10 s deadline starts at the first call. The condition is checked right after each
        // idle, so one that already holds returns without sleeping.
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
                // The 20 ms pause lets Volley's threads post results to the main looper before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The App that Robolectric created for this test. */
    protected static Application app() {
        // Tests cast it to App where they need App's own methods.
        return RuntimeEnvironment.getApplication();
    }

    /** App.onCreate stores the device id once the advertising id arrives on the main looper. */
    protected static void awaitDeviceId() {
        idleUntil(() -> Settings.getInstance().contains("device_id_token"));
    }

    /**
     * Signs the email up as SignupFragment does (User.signUp, PostSignUp), once the device id is
     * stored, and waits until the user is saved as the app's signed-in user; returns the email.
     */
    protected static String signUp(String email) {
        // The sign-up call goes out only after device_id_token is stored.
        awaitDeviceId();
        Reply reply = new Reply();
        User.getInstance().signUp(app(), email, PASSWORD, reply);
        reply.await();
        // The error text is the assertion message, so a failed sign-up shows what the listener
        // received.
        assertNull(reply.error(), reply.error());
        // A successful reply alone is not enough; User must also report the user as synced before
        // the email is returned.
        assertTrue(User.getInstance().isSynced());
        return email;
    }

    /**
     * Runs the enqueued work's worker as WorkManager does: its default factory builds the class
     * named by the work's tag with the work's id and tags, then doWork.
     */
    protected static ListenableWorker.Result runWorker(WorkInfo work, Class<? extends Worker> workerClass) {
        // The tag check confirms the work was enqueued for this worker class; the tags' text is
        // the failure message.
        assertTrue(work.getTags().toString(), work.getTags().contains(workerClass.getName()));
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app());
        Configuration configuration = workManager.getConfiguration();
        // Built with empty input, run attempt 0, and WorkManager's own executors and factory; the
        // two nulls leave out the progress and foreground updaters.
        WorkerParameters parameters = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, configuration.getExecutor(),
                workManager.getWorkTaskExecutor(), configuration.getWorkerFactory(), null, null);
        Worker worker = (Worker) configuration.getWorkerFactory()
                .createWorkerWithDefaultFallback(app(), workerClass.getName(), parameters);
        // doWork runs synchronously on the test thread, and its Result is returned unchanged.
        return worker.doWork();
    }

    /** Records what a request's handler hands its listener: the ids, the replies' data, the errors. */
    public static class Reply implements IDataResponseEventListener {
        /**
         * Copy-on-write lists let callbacks add entries on other threads while the test thread
         * reads them.
         */
        public final List<NetworkManager.RequestId> ids = new CopyOnWriteArrayList<>();
        public final List<List<?>> data = new CopyOnWriteArrayList<>();
        public final List<String> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
            // A null response is stored as an empty list, so data never holds null. The id is
            // added last in both callbacks, so once done() sees it, the data or error is already
            // recorded.
            data.add(response == null ? Collections.emptyList() : response);
            ids.add(requestId);
        }

        @Override
        public void onError(NetworkManager.RequestId requestId, String errorString) {
            errors.add(errorString);
            ids.add(requestId);
        }

        /** Whether a reply or an error has come. */
        public boolean done() {
            // ids gains one entry per callback of either kind, so this turns true on the first
            // one.
            return !ids.isEmpty();
        }

        /** Runs the main looper until a reply or an error has come. */
        public void await() {
            idleUntil(this::done);
        }

        /** The last error, or null if none came. */
        public String error() {
            // Example: with errors ["a", "b"] this returns "b".
            return errors.isEmpty() ? null : errors.get(errors.size() - 1);
        }
    }
}
