package jp.co.quarenia.android.baasatrakuza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.function.Consumer;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import org.robolectric.RuntimeEnvironment;
import standin.BaasStandIn;
import standin.StandIns;

/** Test support: the BaaS stand-in on the port of R.string.rkz_entry_url, and waiting for RKZ results on the main looper. */
public final class BaasTestSupport {

    private BaasTestSupport() {
    }

    /** One listener result: the value (model, list, code or flag) and the status. */
    public static final class Result {
        public Object value;
        public RKZResponseStatus status;
        boolean done;

        public void set(Object value, RKZResponseStatus status) {
            this.value = value;
            this.status = status;
            done = true;
        }

        public void set(RKZResponseStatus status) {
            set(null, status);
        }

        @SuppressWarnings("unchecked")
        public <T> T get() {
            return (T) value;
        }

        public String code() {
            return status.getStatusCode();
        }
    }

    /** Starts the stand-in; while another run on this machine holds the port, waits for it (at most 2 min). */
    public static BaasStandIn startServer() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.lockPorts();
        return BaasStandIn.start(context.getString(R.string.rkz_entry_url));
    }

    /** Starts a call and idles the main looper until its listener has answered (at most 10 s). */
    public static Result call(Consumer<Result> start) {
        Result result = new Result();
        start.accept(result);
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!result.done) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertTrue("no answer from RKZClient", result.done);
        return result;
    }

    /** Initializes RKZClient with a tenant key of the stand-in's data and asserts success. */
    public static void initialize(String tenantKey) {
        Result r = call(x -> RKZClient.getInstance().initialize(RuntimeEnvironment.getApplication(), tenantKey, x::set));
        assertTrue(r.status.getMessage(), r.status.isSuccess());
    }
}
