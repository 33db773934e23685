/*
 * The start command (see README): starts the depot server and licence stand-ins on 127.0.0.1
 * (port: -Dstandin.port, default 8090) and runs the app from its launcher, SplashScreenActivity,
 * under Robolectric, its Android host here. StartScreen prints the texts of the screen it
 * reaches and writes a PNG of it.
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.File;

public class Start {

    public static void main(String[] args) throws Exception {
        DepotServer server = new DepotServer(new File("stubs/server/data"));
        String url = server.start(Integer.getInteger("standin.port", 8090));
        System.out.println("Stand-in server at " + url);
        System.setProperty("appsister.ws_url_ep", url);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
