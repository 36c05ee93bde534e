/*
 * Sets up the app process when it starts. onCreate installs a crash handler that passes errors on
 * to the previous one, builds the dependency graph, counts launches, starts location and account
 * sync, and resolves a device id when none is stored. It then starts the Facebook SDK and
 * registers the app for process lifecycle events. The foreground and background callbacks share
 * isOnBackground and bgDisposable: going to the background may arm a 3-second timer for the first
 * daily reward push, and coming back cancels it. Static helpers expose the dependency component,
 * the application context and a shared scheduled thread pool that is built on first use.
 */
package us.calmelor.makemoneyonline.earncash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import us.calmelor.makemoneyonline.earncash.analytic.IAnalyticsTracker;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.util.WorkUtils;
import us.calmelor.makemoneyonline.earncash.util.di.component.AppComponent;
import us.calmelor.makemoneyonline.earncash.util.di.component.DaggerAppComponent;
import us.calmelor.makemoneyonline.earncash.util.di.module.AppModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.ContextModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.StorageModule;

public class App extends MultiDexApplication implements IDataResponseEventListener, IAnalyticsTracker, Thread.UncaughtExceptionHandler, LifecycleObserver {

    public static String TAG = Application.class.getSimpleName();

    public static String LAST_TIME_CRASH_KEY = "last_crash_time";

    /**
     * Twice the processor count, so a 4-core device gets a pool of 8 threads.
     */
    private static final int MRC_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;

    /**
     * getAppContext dereferences this, so it can only be used after onCreate has assigned it.
     */
    private static Context mAppContext;

    private static ScheduledExecutorService sAppExecutorService;

    private AppComponent appComponent;

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    /**
     * Starts as an empty CompositeDisposable so that onMoveToForeground can call dispose before
     * any timer exists; onMoveToBackground replaces it with the timer's Disposable.
     */
    private Disposable bgDisposable = new CompositeDisposable();

    private boolean isOnBackground;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that crashes in the rest of onCreate reach this handler and Crashlytics.
        initExceptionHandlers();

        mAppContext = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        createAppComponent();

        // Must run before anything reads app_total_opens, because it bumps the stored count.
        handleAppOpening();

        User.getInstance().handleLocationRefresh(this, this);

        // The advertising id is only looked up when no device_id_token is stored. The lookup runs
        // on an io thread and the result is applied on the main thread; an empty result falls back
        // to DeviceUtils.getDeviceID().
        if (!Settings.getInstance().contains("device_id_token")) {
            Observable.fromCallable(() -> DeviceUtils.getInstance().getGAID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        LogUtils.e("AID : " + s);
                        DeviceUtils.setDeviceId(TextUtils.isEmpty(s) ? DeviceUtils.getDeviceID() : s);
                    });
        }

        setupFacebookSDK();

        User.getInstance().syncAccount(this, this);

        sendEvent("Action", "App is opened", null);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void initExceptionHandlers() {
        // The previous default handler is kept before this object replaces it, so
        // uncaughtException can forward to it.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .appIdentifier("us.calmelor.makemoneyonline.earncash.payquick")
                .build());
    }

    private void createAppComponent() {
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .contextModule(new ContextModule(getApplicationContext()))
                .storageModule(new StorageModule(getApplicationContext(), "db_users"))
                .networkModule(new NetworkModule(getString(R.string.api_base_url)))
                .build();
        appComponent.inject(this);
    }

    /**
     * Casts the application context to App, so this throws ClassCastException unless App is the
     * process's application class.
     */
    public static AppComponent getAppComponent(Context context) {
        return ((App) context.getApplicationContext()).appComponent;
    }

    public static Context getAppContext() {
        return mAppContext.getApplicationContext();
    }

    private void handleAppOpening() {
        int opens = getOpenedTimes();
        // Only the very first launch schedules the reward push, 5 minutes out. A first launch
        // reads 0, schedules the push and stores 1; the second launch reads 1, skips it and stores
        // 2.
        if (opens == 0) {
            WorkUtils.SendDailyRewardPushNotification(5L, TimeUnit.MINUTES);
        }
        Settings.getInstance().setObjectPreference("app_total_opens", ++opens);
    }

    private void setupFacebookSDK() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public static ScheduledExecutorService getExecutorService() {
        // Built once on first call and reused afterwards. Its threads are daemons, so they don't
        // keep the JVM alive, and each is named from its own id.
        if (sAppExecutorService == null) {
            ThreadFactory threadFactory = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("Thread-" + thread.getId());
                    thread.setDaemon(true);
                    return thread;
                }
            };

            sAppExecutorService = Executors.newScheduledThreadPool(MRC_THREAD_POOL_SIZE, threadFactory);
        }

        return sAppExecutorService;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        // This cast holds because Executors.newScheduledThreadPool returns a
        // ScheduledThreadPoolExecutor, which extends ThreadPoolExecutor.
        return (ThreadPoolExecutor) App.getExecutorService();
    }

    public static int getOpenedTimes() {
        // Returns 0 when the preference has never been written.
        return (int) Settings.getInstance().getObjectPreference("app_total_opens", 0);
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
        // Only the free-geo-IP country response is handled: it reapplies the user's current
        // country code through changeLocation. Other request ids are ignored.
        switch (requestId) {

            case GetCountryFromFreeGeoIp:
                User.getInstance().changeLocation(this, User.getInstance().getCountryCode(), null);
                break;

        }
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String errMsg) {

    }

    @Override
    public void sendEvent(String category, String action, String label) {

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Crashlytics.logException(ex);
        // Records the crash time in milliseconds, then delegates so the previous handler's normal
        // termination still happens.
        Settings.getInstance().setObjectPreference(LAST_TIME_CRASH_KEY, System.currentTimeMillis());
        mUncaughtExceptionHandler.uncaughtException(thread, ex);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        isOnBackground = false;
        // Cancels a pending background timer, so no push fires if the user returns within 3
        // seconds.
        bgDisposable.dispose();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        isOnBackground = true;
        // The push is armed only for users who haven't seen the first daily push and aren't
        // synced. If the app stops at t=0 and stays in the background, the push is sent at t=3 and
        // marked as seen, so later stops skip it. If it starts again at t=2, the timer is disposed
        // and nothing is sent.
        if (!User.getInstance().haveSeenFirstDailyPush() && !User.getInstance().isSynced()) {
            bgDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribe(l -> {
                if (isOnBackground) {
                    WorkUtils.SendDailyRewardPushNotification(0L, TimeUnit.SECONDS);
                    User.getInstance().setFirstDailyPushAsSeen();
                }
            });
        }
    }
}
