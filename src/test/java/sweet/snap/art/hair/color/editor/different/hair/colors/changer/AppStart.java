package sweet.snap.art.hair.color.editor.different.hair.colors.changer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (README, "Starting the app"): not a test, run by name only. It starts the
 * stand-in server of stubs/standin (HTTPS on the loopback address, port 443) and points this JVM's
 * host names and trust at it, creates the manifest's content providers and starts its launcher
 * activity as Android would, lets the main looper run for up to 20 s (the splash loads its data,
 * then opens the home screen), prints each screen that opens and saves a picture of it (a phone
 * screen of 360 x 740 dp) to target/screens/, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AppStart {

    private final File screens = new File("target/screens");
    private Process server;
    private int count;

    @Before
    public void startServer() throws Exception {
        // The child uses the same java binary as this JVM and is handed the stub folder to serve
        // and port 443. Its stderr is merged into stdout, so one reader sees all of its output.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes", "standin.StandInServer", "stubs/standin/files", "443")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Echoes the child's output until it prints its options line. If the process ends first,
        // readLine returns null and no property is set. After the break the rest of its output is
        // not read.
        for (String line; (line = out.readLine()) != null; ) {
            System.out.println(line);
            if (line.startsWith("Run the app's JVM with:")) {
                // the printed -Dname=value options, set here before the first lookup or TLS call
                for (String option : line.substring(line.indexOf(':') + 1).trim().split(" ")) {
                    // Each option has the form -Dname=value, and substring(2) drops the -D. The
                    // limit of 2 keeps any '=' inside the value, so -Da=b=c sets a to b=c.
                    String[] pair = option.substring(2).split("=", 2);
                    System.setProperty(pair[0], pair[1]);
                }
                break;
            }
        }
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers when the app starts
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // Each provider class is loaded by its manifest name and created with that manifest
            // entry, so its authority and other fields match what the app declares.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first matching launcher is used. The intent gets its class set explicitly, because
        // open() reads the component name.
        main.setClassName(app, launchers.get(0).activityInfo.name);
        screens.mkdirs();
        Activity current = open(main);
        // 200 ticks give 20 s of looper time, while the 20 ms sleep per tick gives background
        // threads about 4 s of real time in all. getNextStartedActivity takes one recorded start
        // per tick, so each screen is pictured just before the next one replaces it.
        for (int tick = 0; tick < 200; tick++) {
            // the main looper's clock runs 100 ms a tick; background work gets real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                picture(current);
                // The previous activity is neither finished nor destroyed here. It is simply no
                // longer pictured.
                current = open(next);
            }
        }
        picture(current);
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println("screen: " + type.getName());
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // launch on a device would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // drawn when the screen is left (or at the end), so that what it loaded meanwhile shows
    private void picture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps the size at least 1 x 1. Bitmap.createBitmap rejects a zero width
        // or height, which a view that was never laid out has.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The pre-incremented counter numbers files from 1 in opening order (1-<activity>.png,
        // 2-...), so a listing sorts them in the order the screens were seen.
        File file = new File(screens, (++count) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
    }
}
