// The README's start command runs this under Robolectric: the app on a device of the brand given
// with -Dbrand, and the console reading lines from standard input.
package console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Console console = new Console(System.getProperty("brand", "generic"), System.out);
        console.print("ready " + android.os.Build.BRAND);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            console.exec(line);
        }
    }
}
