package us.calmelor.makemoneyonline.earncash;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.Settings;

import static org.junit.Assert.assertTrue;

/**
 * Helpers of the push, token, location and request-handler tests: a user signed up through the
 * app's own User call, a listener that records what the handlers deliver, and a worker run the
 * way WorkManager runs it.
 */
public abstract class NetTestBase extends AppTestBase {

    protected static final String PASSWORD = "pass1";

    protected static Context app() {
        return App.getAppContext();
    }

    /** App.onCreate stores the device id once the advertising id arrives on the main looper. */
    protected static void awaitDeviceId() {
        idleUntil(() -> Settings.getInstance().contains("device_id_token"));
    }

    /** Signs up as SignupFragment does (User.signUp) and waits until the user is saved. */
    protected static String signUp(String email) {
        awaitDeviceId();
        Replies replies = new Replies();
        User.getInstance().signUp(app(), email, PASSWORD, replies);
        idleUntil(replies::done);
        assertTrue(replies.errors.toString(), User.getInstance().isSynced());
        return email;
    }

    /**
     * Runs the enqueued work's worker as WorkManager does: its default factory builds the class
     * named by the work's tag with the work's id and tags, then doWork.
     */
    protected static ListenableWorker.Result runWorker(WorkInfo work, Class<? extends Worker> workerClass) {
        assertTrue(work.getTags().toString(), work.getTags().contains(workerClass.getName()));
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app());
        Configuration configuration = workManager.getConfiguration();
        WorkerParameters parameters = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, configuration.getExecutor(),
                workManager.getWorkTaskExecutor(), configuration.getWorkerFactory(), null, null);
        Worker worker = (Worker) configuration.getWorkerFactory()
                .createWorkerWithDefaultFallback(app(), workerClass.getName(), parameters);
        return worker.doWork();
    }

    /** Records the replies and errors that the request handlers hand to their listener. */
    protected static class Replies implements IDataResponseEventListener {
        public final List<NetworkManager.RequestId> ids = new CopyOnWriteArrayList<>();
        public final List<List<?>> data = new CopyOnWriteArrayList<>();
        public final List<String> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
            ids.add(requestId);
            data.add(response == null ? java.util.Collections.emptyList() : response);
        }

        @Override
        public void onError(NetworkManager.RequestId requestId, String errorString) {
            ids.add(requestId);
            errors.add(errorString);
        }

        public boolean done() {
            return !ids.isEmpty();
        }
    }
}
