package standin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry point of the "start" profile: runs the console host, then exits (Robolectric leaves a non-daemon thread). */
public final class StartApp {
    /** Off Android, okhttp's HTTP log goes to java.util.logging (stderr); on a phone it goes to logcat, which the host does not show. */
    private static final Logger OKHTTP_LOG = Logger.getLogger("com.sx.http.okhttp3.OkHttpClient");

    public static void main(String[] args) {
        OKHTTP_LOG.setLevel(Level.WARNING);
        Result r = JUnitCore.runClasses(ConsoleHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
