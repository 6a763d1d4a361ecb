package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app, then opens -Dopen (a vosrouter:// URL or an
 * activity class) if given, then runs -Dsteps (see {@link AppHost#steps}). At the end it prints
 * the screen and writes -Dshot (a PNG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        AppHost.runAndExit(Start.class);
    }

    @Test
    public void start() throws Exception {
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().run(Long.getLong("settle", 3000));
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            host.open(open).run(2000);
        }
        host.steps(System.getProperty("steps", "")).run(1000);
        System.out.println(host.screen());
        host.screenshot(System.getProperty("shot", "target/start.png"));
    }
}
