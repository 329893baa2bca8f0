/*
 * A manual run that renders the widget and the settings screen into image files for viewing; it
 * asserts nothing, so it fails only when a step throws.
 */
package com.ixsatia.astrology.widget.transit.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: places one widget, so that WidgetCode.onUpdate draws
 * it, and saves what the widget shows to target/widget.png; then opens widgetSettings and saves
 * its screen to target/settings.png. Run it with `mvn -q test -Dtest=Launcher`; the normal test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, so the saved images show the actual
     * rendering.
     */
    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // createWidget places a widget of WidgetCode with the given layout and returns its id, and
        // that id then fetches the view left by the widget's update.
        int id = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(WidgetCode.class, R.layout.widget_layout);
        View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
        ImageView image = (ImageView) widget.findViewById(R.id.iWid1);
        // The cast holds only if the update set a bitmap on iWid1; otherwise the run fails here.
        save(((BitmapDrawable) image.getDrawable()).getBitmap(), "widget.png");

        Activity settings = Robolectric.buildActivity(widgetSettings.class).setup().get();
        // Idling the main looper runs posted work before the decor view is measured for the
        // bitmap; Bitmap.createBitmap rejects a width or height of 0.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = settings.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        save(screen, "settings.png");
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        File out = new File("target", name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 does not change the file; try-with-resources
            // closes the stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
