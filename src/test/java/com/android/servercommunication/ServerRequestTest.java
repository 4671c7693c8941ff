/*
 * Runs ServerRequest with no server listening, under Robolectric. The AsyncTask executor is
 * swapped for a paused one, so each request's background work runs only when the test calls
 * runAll. A listener collects replies and errors into two lists. A first request with a null
 * listener must finish without throwing. A second request with the listener must fill only the
 * error list, and that error must carry a null body and the network-error string.
 */
package com.android.servercommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melvifen.parent.R;
import com.melvifen.testing.ServerRule;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The request path every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    /**
     * Filled by onError; the test reads its first entry once the list is non-empty.
     */
    private final List<ServerResponse> errors = new ArrayList<>();
    private final List<ServerResponse> replies = new ArrayList<>();

    private final ServerResponseListener listener = new ServerResponseListener() {
        @Override
        public void onSuccess(RequestConfig config, ServerResponse response) {
            replies.add(response);
        }

        @Override
        public void onSuccess(RequestConfig config, ServerResponse response, int retryCount) {
            replies.add(response);
        }

        @Override
        public void onError(RequestConfig config, ServerResponse response) {
            errors.add(response);
        }
    };

    @Test
    public void withNoServerListeningTheListenerHearsTheNetworkError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RequestConfig config = new RequestConfig();
        config.setUrl(ParentHelper.buildActionUrl(ServerAction.PARENTLOGIN));
        config.setContext(context);
        config.setRequestType(ServerAction.PARENTLOGIN);
        config.setParams(ParentHelper.buildRequestParams(null));
        config.setAction(ParentHelper.getActionName(ServerAction.PARENTLOGIN));
        // Holds queued request work until runAll, so the two requests run one after the other in
        // the order the test sets.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        // one with no listener ends quietly
        new ServerRequest(context, config, null).execute();
        requests.runAll();
        // Drains the main-thread callbacks of the listener-less request before the second request
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        new ServerRequest(context, config, listener).execute();
        requests.runAll();

        ServerRule.waitFor(() -> !errors.isEmpty());
        assertEquals(0, replies.size());
        assertNull(errors.get(0).body);
        assertEquals(context.getString(R.string.error_network), errors.get(0).error.body);
    }
}
