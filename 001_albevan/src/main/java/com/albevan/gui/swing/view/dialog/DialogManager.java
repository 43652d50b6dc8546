/*
 * Finds the window that holds a component and reports that window's size, for use by subclasses.
 */
package com.albevan.gui.swing.view.dialog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DialogManager {

    /**
     * SwingUtilities.windowForComponent returns null for a component that is not inside a window,
     * and getSize then throws a NullPointerException.
     */
    protected Dimension getWindowDimensionForComponent(JComponent component) {
        return getTopFrame(component).getSize();
    }

    protected Component getTopFrame(JComponent component) {
        return SwingUtilities.windowForComponent(component);
    }
}
