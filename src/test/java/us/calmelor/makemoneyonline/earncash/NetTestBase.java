package us.calmelor.makemoneyonline.earncash;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import static org.junit.Assert.assertTrue;

/** Helpers of the push and token tests: a worker run the way WorkManager runs it. */
public abstract class NetTestBase extends AppTestBase {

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
}
