package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry point of the "start" profile: runs the console host, then exits (Robolectric leaves a non-daemon thread). */
public final class StartApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ConsoleHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
