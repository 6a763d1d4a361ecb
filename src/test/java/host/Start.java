package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app, then opens -Dopen (a vosrouter:// URL or an
 * activity class) if given, then runs -Dsteps, separated by ";": "tap:TEXT", "type:FIELD=VALUE"
 * (FIELD is a hint, a text or an id name), "wait:MS", "back", "restart" (close all screens and
 * start again), "print". At the end it prints the screen and writes -Dshot (a PNG).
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
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("[host] step " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                host.tap(arg);
            } else if (step.startsWith("type:")) {
                host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("wait:")) {
                host.run(Long.parseLong(arg));
            } else if (step.equals("back")) {
                host.back();
            } else if (step.equals("restart")) {
                host.closeAll().launch().run(3000);
            } else if (step.equals("print")) {
                System.out.println(host.screen());
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
        }
        host.run(1000);
        System.out.println(host.screen());
        host.screenshot(System.getProperty("shot", "target/start.png"));
    }
}
