/*
 * Puts one component in an undecorated, always-on-top frame at the screen origin. The frame's size
 * is fixed to whatever the screen dimension provider reports. The provider is stored before
 * setupFrame runs because setupFrame reads the size from it.
 */
package com.albevan.gui.swing.view.frame;

import com.albevan.gui.swing.screen.ScreenDimensionProvider;
import com.albevan.gui.swing.view.style.AlbevanStyle;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class FullScreenFrame extends JFrame {

    private static final int FRAME_X = 0;
    private static final int FRAME_Y = 0;

    private ScreenDimensionProvider _screenDimensionProvider;

    public FullScreenFrame(JComponent component, ScreenDimensionProvider screenDimensionProvider) {
        super();
        _screenDimensionProvider = screenDimensionProvider;

        setupFrame();
        add(component);
    }

    /**
     * Uses a new default provider when none is given.
     */
    public FullScreenFrame(JComponent component) {
        this(component, new ScreenDimensionProvider());
    }

    private void setupFrame() {
        setUndecorated(true);
        setAlwaysOnTop(true);
        setLocation(FRAME_X, FRAME_Y);
        // The minimum and maximum sizes are copied from the preferred size, so all three are
        // pinned to the screen dimensions.
        setPreferredSize(_screenDimensionProvider.get());
        setMinimumSize(getPreferredSize());
        setMaximumSize(getPreferredSize());
        setBackground(AlbevanStyle.BACKGROUND_COLOR);
    }
}
