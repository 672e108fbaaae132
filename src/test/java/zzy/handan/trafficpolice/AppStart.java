/*
 * Launches the app through AppRun.launch and prints the main activity's class, the fragment in its
 * main frame, and every visible text. It then draws the window into a bitmap and saves it as a
 * PNG. NATIVE graphics mode makes the drawing real pixels. The qualifiers fix a 360 by 640 dp
 * screen at xhdpi, which is 720 by 1280 pixels.
 */
package zzy.handan.trafficpolice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zzy.handan.trafficpolice.ui.MainActivity;

/**
 * The start (README): launches the app as Android's launcher does, against the server stand-in, and prints
 * the screen that shows. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppRun.launch();
        System.out.println("showing: " + main.getClass().getName() + ", tab: "
                + main.getSupportFragmentManager().findFragmentById(R.id.main_frameLayout).getClass().getSimpleName());
        System.out.println("texts: " + AppRun.texts(main));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so launch() must have laid the window
        // out; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }
}
