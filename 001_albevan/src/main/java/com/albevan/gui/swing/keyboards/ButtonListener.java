/*
 * Receives press and release events from keyboard Buttons.
 */
package com.albevan.gui.swing.keyboards;

public interface ButtonListener
{
    void buttonPressed(ButtonEvent event);

    void buttonReleased(ButtonEvent event);
}
