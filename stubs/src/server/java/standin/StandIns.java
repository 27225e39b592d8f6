// Starts every stand-in the app talks to (BaaS, ticket API, image search) on the ports its settings name, and installs the device's key store and media lengths.
package standin;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import jp.co.quarenia.musenavi.R;

/** Used by the start and by tests before the app runs; {@link #stop()} ends the servers. */
public final class StandIns {

    private static BaasStandIn baas;
    private static TicketApiStandIn tickets;
    private static ImageSearchStandIn imageSearch;
    private static final String PORTS_LOCK = "musenavi.stand-in-ports.lock";

    private StandIns() {
    }

    public static BaasStandIn baas() {
        return baas;
    }

    public static TicketApiStandIn tickets() {
        return tickets;
    }

    /**
     * The stand-ins' ports are fixed by the app's settings, so only one JVM on this machine may run them: the first
     * call waits for the other JVMs (other test runs or starts) to end, and this JVM holds the ports until it ends.
     * The lock is kept in the system properties, which all Robolectric sandboxes (class loaders) of the JVM share.
     */
    public static synchronized void lockPorts() throws IOException {
        if (System.getProperties().get(PORTS_LOCK) == null) {
            System.getProperties().put(PORTS_LOCK, FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"),
                    "musenavi-stand-in-ports.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock());
        }
    }

    /** Starts the three servers with their data files and installs the key store and media lengths. */
    public static synchronized void start() throws Exception {
        stop();
        lockPorts();
        Context context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        MediaLengths.install();
        baas = BaasStandIn.start(context.getString(R.string.rkz_entry_url));
        tickets = new TicketApiStandIn(TicketApiStandIn.DEFAULT_PORT).start();
        imageSearch = new ImageSearchStandIn(ImageSearchStandIn.DEFAULT_PORT,
                context.getString(R.string.feature_recognition_app_id)).start();
    }

    public static synchronized void stop() {
        if (baas != null) {
            baas.stop();
        }
        if (tickets != null) {
            tickets.stop();
        }
        if (imageSearch != null) {
            imageSearch.stop();
        }
        baas = null;
        tickets = null;
        imageSearch = null;
    }
}
