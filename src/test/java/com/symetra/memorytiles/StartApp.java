/*
 * Launches MenuActivity through its full lifecycle and runs every pending main-looper task. It
 * then draws the decor view into a bitmap of its laid-out size and saves that as a PNG under
 * target, relative to the working directory. Native graphics mode lets the draw call produce real
 * pixels.
 */
package com.symetra.memorytiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start (README): launches MenuActivity as Android does, through its lifecycle with its
 * looper run, and writes what the screen shows to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
    shadowOf(getMainLooper()).idle();
    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // PNG is lossless, so the quality argument of 100 has no effect; FileOutputStream overwrites
    // the file on every run.
    try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Wrote target/menu.png");
  }
}
