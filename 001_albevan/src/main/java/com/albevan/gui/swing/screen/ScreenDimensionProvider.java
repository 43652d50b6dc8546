package com.albevan.gui.swing.screen;

import com.google.inject.Provider;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Provide screen dimension. Display mode of the first screen device or default toolkit screen size if screens are not found
 */
public class ScreenDimensionProvider implements Provider<Dimension> {

    @Override
    public Dimension get() {
        // GraphicsEnvironment.getLocalGraphicsEnvironment throws HeadlessException from
        // getScreenDevices in a headless runtime; no device-less path guards that case.
        GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] screenDevices = localGraphicsEnvironment.getScreenDevices();
        if (screenDevices.length > 0) {
            //Assuming that only one screen is present
            DisplayMode displayMode = screenDevices[0].getDisplayMode();
            // Uses the first device's current display mode, so on a multi-screen setup only that
            // screen's resolution is reported.
            return new Dimension(displayMode.getWidth(), displayMode.getHeight());
        }
        //Fallback when no screen device is found
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
