/*
 * Shows a KeyboardBase in a borderless, always-on-top dialog that does not take focus. It replays
 * each released on-screen key as a real keystroke through java.awt.Robot, which delivers it to the
 * component that holds focus. Releasing OK or cancel hides the dialog.
 */
package com.albevan.gui.swing.keyboards;

import com.albevan.gui.swing.keyboards.layout.KeyboardBase;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

public class VisualKeyboardDialog extends JDialog implements ButtonListener, KeyListener{
    private static final Logger LOG = Logger.getLogger(VisualKeyboardDialog.class.getName());
    
    private Robot _robot;
    private KeyboardBase _keyboard;
    private boolean _shiftEnabled;
    
    public VisualKeyboardDialog(KeyboardBase keyboard)
    {
        // set a layout to handle virtual keyboard size change
        setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        setResizable(false);
        // Not focusable, so clicks on the keys leave focus, and with it the Robot keystrokes, on
        // the target window.
        setFocusableWindowState(false);
        setFocusable(false);
        setUndecorated(true);
        setKeyboard(keyboard);
        setAlwaysOnTop(true);
        
        // Robot creation throws where the platform forbids low-level input, for example when
        // headless; the dialog then cannot be built.
        try {
            this._robot = new Robot();
        } catch (AWTException e) {
            LOG.log(Level.SEVERE, e.getMessage());
            throw new RuntimeException(e);
        }
    }
    public void setKeyboard(KeyboardBase keyboard)
    {
        // The identity check stops this dialog from registering twice with one keyboard; null
        // passes it only while no keyboard is set.
        if (keyboard == _keyboard) return;
        
        if (_keyboard != null)
        {
            _keyboard.removeButtonListener(this);
            _keyboard.removeKeyListener(this);
            remove(_keyboard);
        }
        _keyboard = keyboard;
        
        _keyboard.addButtonListener(this);
        _keyboard.addKeyListener(this);
        add(_keyboard);
        
        pack();
        repaint();
    }

    public KeyboardBase getKeyboard()
    {
        return _keyboard;
    }
    
    @Override
    public void buttonPressed(ButtonEvent event) {
    }

    @Override
    public void buttonReleased(ButtonEvent event) {
        Button src = event.getSource();
        // accept (0) or cancel (1) hides the dialog
        if (src.code() == Button.BC_OK || src.code() == Button.BC_CANCEL)
        {
            this.setVisible(false);
        }
    }

    @Override
    public void keyTyped(KeyEvent ke) {
    }

    @Override
    public void keyPressed(KeyEvent ke) {
    }

    @Override
    public void keyReleased(KeyEvent ke) {
        // Any typed key clears the error border. The keystroke is sent here, on release, while
        // keyPressed stays empty, so one click gives one keystroke; VK_SHIFT is released even when
        // it was not pressed.
        getKeyboard().clearError();
        
        if (_shiftEnabled)
        {
            _robot.keyPress(KeyEvent.VK_SHIFT);
        }
        _robot.keyPress(ke.getKeyCode());
        _robot.keyRelease(ke.getKeyCode());
        _robot.keyRelease(KeyEvent.VK_SHIFT);
    }

    public void setShiftEnabled(boolean enabled) {
        _shiftEnabled = enabled;
    }
}
