package co.rentetix.weatherandalertapp.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import co.rentetix.weatherandalertapp.MainActivity;
import feedserver.FeedServer;

/**
 * The start: runs MainActivity in Robolectric, the host, fed by the stand-in feed server, picks
 * the menu item named by -Dscreen if one is given, then prints the texts that the screen shows and
 * saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        FeedServer feeds = new FeedServer(FeedServer.DATA).useAsProxy();
        MainActivity activity = Host.start().get();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            Host.pick(activity, screen);
        }
        // Glide loads the images on its own threads: give them a moment to arrive.
        Host.idleUntil(() -> false);

        View decor = activity.getWindow().getDecorView();
        System.out.println("==== " + (screen.isEmpty() ? "Weather" : screen) + " ====");
        for (String text : Host.texts(decor)) {
            System.out.println(text);
        }

        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("==== saved target/screen.png ====");
        feeds.stop();
    }
}
