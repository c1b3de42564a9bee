/*
 * Opens a 1280 by 720 window titled Spike Ball and runs the game in it until the window closes.
 */
package com.raldavik.mkenin.spikeball;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** The desktop start: SpikeBallGame in an lwjgl3 window, with no platform services (null). */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Spike Ball");
        config.setWindowedMode(1280, 720);
        // Caps the frame rate at 60 while the window has focus.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new SpikeBallGame(null), config);
    }
}
