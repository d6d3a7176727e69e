package com.pos.mpos;

import com.pos.mpos.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches the app from its launcher activity on the stand-ins
 * (backend server started, Firebase seeded with the sample venue), writes the screen it reaches
 * to target/start-screen.png and prints its visible text. Not a test surefire picks by name:
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started outside the try, so a harness that failed to start is never closed.
        AppHarness app = AppHarness.start();
        try {
            app.launch();
            // The path is relative to the working directory.
            File png = app.screenshot("target/start-screen.png");
            System.out.println("Screen: " + app.current().getClass().getName() + " -> " + png.getPath());
            System.out.println(app.visibleText());
        } finally {
            app.close();
        }
    }
}
