/*
 * Checks how User renews its tokens against the test backend. Signing in schedules a work item
 * tagged generate_refresh_token, which the test runs early. A balance request made with an expired
 * token triggers a renewal after the 401. A refresh attempted with the backend stopped reports the
 * no-connection error. The success paths end with a balance request that must come back with no
 * errors, proving the server accepts the new tokens.
 */
package us.calmelor.makemoneyonline.earncash;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.List;

import org.junit.Test;

import backend.BackendServer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.manager.RefreshTokenWorkManager;

import static org.junit.Assert.assertEquals;

/** The access token renewed before it expires (the refresh work) and after a 401. */
public class TokenTest extends AppTestBase {

    /**
     * Blocks on WorkManager's future. Checked exceptions become AssertionError, so the lambdas
     * passed to idleUntil need no throws clause.
     */
    private static List<WorkInfo> refreshWork() {
        try {
            return WorkManager.getInstance(app()).getWorkInfosByTag("generate_refresh_token").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The balance request answers without an error: the server takes the stored tokens. */
    private static void assertServerTakesTheToken() {
        Reply balance = new Reply();
        User.getInstance().getBalance(app(), balance);
        balance.await();
        // An empty error list prints as "[]", so this assertion requires that no error at all was
        // reported.
        assertEquals("[]", balance.errors.toString());
    }

    @Test
    public void accessTokenIsRefreshedBeforeItExpires() {
        String email = signUp("refresh@example.com");
        // Signing in (as LoginFragment does) schedules the refresh.
        Reply signIn = new Reply();
        User.getInstance().signIn(app(), email, PASSWORD, signIn);
        signIn.await();
        // Sign-in must leave exactly one refresh work item, still waiting to run.
        idleUntil(() -> refreshWork().size() == 1);
        WorkInfo scheduled = refreshWork().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.getState());
        String oldAccess = User.getInstance().getAccessToken();
        String oldRefresh = User.getInstance().getRefreshToken();

        // The scheduled refresh is run now instead of after its delay, and it must report success.
        assertEquals(ListenableWorker.Result.success(), runWorker(scheduled, RefreshTokenWorkManager.class));

        // The reply's handler stores the access token, then the refresh token.
        idleUntil(() -> !oldAccess.equals(User.getInstance().getAccessToken())
                && !oldRefresh.equals(User.getInstance().getRefreshToken()));
        // The new tokens must work for an authenticated request.
        assertServerTakesTheToken();
        // The next refresh replaces the one that ran.
        idleUntil(() -> refreshWork().stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED
                && !w.getId().equals(scheduled.getId())));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAfterA401() {
        // A TTL of 0 makes the signup's access token expire at once. It is set back to 3600 so the
        // renewed token stays valid.
        BackendServer.setAccessTokenTtl(0);
        signUp("expired@example.com");
        BackendServer.setAccessTokenTtl(3600);
        String oldAccess = User.getInstance().getAccessToken();

        Reply balance = new Reply();
        User.getInstance().getBalance(app(), balance);
        balance.await();
        // The server's error_description reaches the screen.
        assertEquals("[The access token provided has expired.]", balance.errors.toString());

        idleUntil(() -> !oldAccess.equals(User.getInstance().getAccessToken()));
        assertServerTakesTheToken();
    }

    @Test
    public void failedRefreshIsReported() throws Exception {
        signUp("offline@example.com");
        // With the backend stopped, the refresh cannot connect.
        backend.stop();
        Reply refresh = new Reply();
        User.getInstance().refreshUserToken(app(), refresh);
        refresh.await();
        assertEquals("[" + app().getString(R.string.no_connection_error) + "]", refresh.errors.toString());
        // A new server is started on the same port and storage, so later tests have a live backend
        // again.
        backend = BackendServer.start(8383, new File("stubs/backend/storage"));
    }
}
