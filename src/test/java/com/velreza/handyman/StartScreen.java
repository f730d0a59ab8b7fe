package com.velreza.handyman;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: {@code mvn -B test -Dtest=StartScreen [-Dhandyman.config=FILE]}.
 * Starts the app from its launcher, prints the texts of the screen it shows and writes
 * target/start.png. FILE is a HandymanConfiguration.xml (server address and port, ...), which the
 * app reads at start as it does on a device. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String config = System.getProperty("handyman.config");
        if (config != null && !config.isEmpty()) {
            AppStart.provideConfigurationFile(new File(config));
        }
        Activity shown = AppStart.launch();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : AppStart.visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppStart.screenshot(shown, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
