/*
 * Starts the server and launches whichever activity the manifest marks as the launcher. It then
 * renders that activity's window into a bitmap and writes it as a PNG, stopping the server in
 * every case.
 */
package in.seldeto.app.bills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.RetailerServer;

/**
 * The start, on Robolectric as host: `mvn -B test -Dtest=Start` starts the server stand-in on this
 * machine, points the app at it, launches the manifest's launcher activity and saves what it shows
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        RetailerServer server = RetailerServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the work posted to the main thread, such as layout, so the window has a size
            // and content before it is drawn. Without it, createBitmap throws on a zero width or
            // height.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target folder must already exist; a Maven build creates it.
            try (FileOutputStream png = new FileOutputStream(new File("target", "start.png"))) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Started " + launcher.getName() + "; screen saved as target/start.png");
        } finally {
            // This is in finally so the server stops even when launching or drawing throws.
            server.stop();
        }
    }
}
