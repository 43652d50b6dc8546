/*
 * Holds the on-screen keys and buttons of a keyboard in a GridBagLayout panel and turns mouse
 * presses on them into events for its own listener lists. Subclasses place elements with addKey
 * and addButton, which style each element through the shared StyleBase, attach a mouse listener
 * and index it by code for later enable changes. A press or release on an enabled key first
 * restyles it, then sends a synthetic KeyEvent carrying only the key code to every KeyListener;
 * buttons do the same with ButtonEvent. An error code held by the panel drives its border through
 * the style.
 */
package com.albevan.gui.swing.keyboards.layout;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.ButtonEvent;
import com.albevan.gui.swing.keyboards.ButtonListener;
import com.albevan.gui.swing.keyboards.Element;
import com.albevan.gui.swing.keyboards.Key;
import com.albevan.gui.swing.keyboards.StyleBase;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

/**
 * Implements the basic structure of the keyboard
 */
public class KeyboardBase extends JPanel {
    
    // Error codes
    public static final int NO_ERROR = 0;
    public static final int ERROR_INVALID_KEY = 1;
    
    // basic keyboard size
    public static final int COLUMN_COUNT  = 4;
    /**
     * StylePlain.getDimension multiplies its base cell by these counts.
     */
    public static final int ROW_COUNT  = 5;
    
    private final StyleBase style;
    private final ArrayList<KeyListener> key_listeners;
    private final ArrayList<ButtonListener> button_listeners;
    /**
     * Keyed by element code. A second element with the same code replaces the first here, so
     * setKeyEnabled and setButtonEnabled reach only the later one, while both stay on the panel
     * with working mouse listeners.
     */
    private final TreeMap<Integer, Key> keys;
    private final TreeMap<Integer, Button> buttons;
    private int current_error;
    
    
    /**
     * Formats the border while the panel is still empty; subclass constructors add the elements
     * afterwards.
     */
    protected KeyboardBase(StyleBase style) {
        this.style = style;
        this.key_listeners = new ArrayList<KeyListener>();
        this.button_listeners = new ArrayList<ButtonListener>();
        this.keys = new TreeMap<Integer, Key>();
        this.buttons = new TreeMap<Integer, Button>();
        current_error = NO_ERROR;
        
        setLayout(new GridBagLayout());
        style.format(this);
    }
    
    protected StyleBase style() {
        return this.style;
    }
    
    /**
     * Walks the maps in ascending code order, enabling each element before restyling it; only
     * elements held in the maps are updated, besides the panel itself through super.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Map.Entry<Integer,Key> entry : keys.entrySet()) {
            Key k = entry.getValue();
            k.setEnabled(enabled);
            style.formatEnabled(k, enabled);
        }
        
        for (Map.Entry<Integer,Button> entry : buttons.entrySet()) {
            Button b = entry.getValue();
            b.setEnabled(enabled);
            style.formatEnabled(b, enabled);
        }
    }
    
    /**
     * Overridden so listeners go to a private list instead of the panel's AWT listener chain; they
     * receive only the synthetic events fired by on-screen keys, not real keyboard input to the
     * panel. A listener added twice is called twice, and remove drops one occurrence.
     */
    @Override
    public void addKeyListener(KeyListener l) {
        key_listeners.add(l);
    }
    
    @Override
    public void removeKeyListener(KeyListener l) {
        key_listeners.remove(l);
    }
    
    /** Adds an ButtonListener to the keyboard to listen to any
     clicked buttons */
    public void addButtonListener(ButtonListener l) {
        button_listeners.add(l);
    }
    
    /** Removes an ButtonListener from the keyboard */
    public void removeButtonListener(ButtonListener l) {
        button_listeners.remove(l);
    }
    
    /**
     * Unknown codes are ignored.
     */
    public void setKeyEnabled(int code, boolean enabled) {
        Key k = keys.get(code);
        if (k != null) {
            style.formatEnabled(k, enabled);
            k.setEnabled(enabled);
        }
    }
    
    public void setButtonEnabled(int code, boolean enabled) {
        Button b = buttons.get(code);
        if (b != null) {
            style.formatEnabled(b, enabled);
            b.setEnabled(enabled);
        }
    }
    
    /**
     * Each call reformats the border at once; clearError does the same with NO_ERROR.
     */
    public void setError(int error_code) {
        current_error = error_code;
        style.format(this);
    }
    
    public void clearError() {
        current_error = NO_ERROR;
        style.format(this);
    }
    
    public int currentError() {
        return current_error;
    }
    
    /**
     * Uses the element returned by style.format for every later step.
     */
    protected void addKey(Key k, int row, int col) {
        k = style.format(k);
        k.addMouseListener(new KeyMouseListener());
        keys.put(k.code(), k);
        
        addKbElement(k, row, col);
    }
    
    protected void addButton(Button b, int row, int col) {
        b = style.format(b);
        b.addMouseListener(new ButtonMouseListener());
        buttons.put(b.code(), b);
        
        addKbElement(b, row, col);
    }
    
    /**
     * Row and column give the element's top-left cell, and its span in cells comes from sizeCols
     * and sizeRows; for example, a span of 6 columns at column 2 covers columns 2 to 7.
     */
    private void addKbElement(Element el, int row, int col) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = el.sizeCols();
        c.gridheight = el.sizeRows();
        add(el, c);
    }
    
    /** Fires a KeyEvent of type KEY_PRESSED to all registered KeyListeners */
    private void keyPressed(int key_code, long when) {
        
        // A new event is built for each listener, with no modifiers and CHAR_UNDEFINED, so
        // listeners must work from getKeyCode.
        for (KeyListener l : key_listeners) {
            
            KeyEvent event = new KeyEvent(this,
                KeyEvent.KEY_PRESSED,
                when,
                0,
                key_code,
                KeyEvent.CHAR_UNDEFINED);

            l.keyPressed(event);
        }
    }
    
    /** Fires a KeyEvent of type KEY_RELEASED to all registered KeyListeners */
    private void keyReleased(int key_code, long when) {
        
        for (KeyListener l : key_listeners) {
            
            KeyEvent event = new KeyEvent(this,
                KeyEvent.KEY_RELEASED,
                when,
                0,
                key_code,
                KeyEvent.CHAR_UNDEFINED);
            
            l.keyReleased(event);
        }
    }
    
    /** Fires a ButtonEvent of type pressed (0) to all registered
     ButtonListeners */
    private void buttonPressed(Button bt, long when) {
        
        for (ButtonListener l : button_listeners) {

            ButtonEvent event = new ButtonEvent(bt,
                    ButtonEvent.BUTTON_PRESSED,
                    when);
            
            l.buttonPressed(event);
        }
    }
    
    /** Fires a ButtonEvent of type released (1) to all registered
     ButtonListeners */
    private void buttonReleased(Button bt, long when) {
        
        for (ButtonListener l : button_listeners) {
            
            ButtonEvent event = new ButtonEvent(bt,
                    ButtonEvent.BUTTON_RELEASED,
                    when);
            
            l.buttonReleased(event);
        }
    }
    
    /**
     * Casts the event source to Key, so it must only be attached to keys.
     */
    private class KeyMouseListener extends MouseAdapter {
        
        @Override
        public void mousePressed(MouseEvent me) {
            Key srcKey = (Key)me.getSource();
            // Disabled keys get neither restyling nor events.
            if (srcKey.isEnabled()) {
                style.formatPressed(srcKey);
                keyPressed(srcKey.code(), me.getWhen());
            }
        }
        
        @Override
        public void mouseReleased(MouseEvent me) {
            Key srcKey = (Key)me.getSource();
            if (srcKey.isEnabled()) {
                style.formatReleased(srcKey);
                keyReleased(srcKey.code(), me.getWhen());
            }
        }
    }
    
    private class ButtonMouseListener extends MouseAdapter {
        
        @Override
        public void mousePressed(MouseEvent me) {
            Button src = (Button)me.getSource();
            if (src.isEnabled()) {
                style.formatPressed(src);
                buttonPressed(src, me.getWhen());
            }
        }
        
        @Override
        public void mouseReleased(MouseEvent me) {
            Button src = (Button)me.getSource();
            if (src.isEnabled()) {
                style.formatReleased(src);
                buttonReleased(src, me.getWhen());
            }
        }
    }
}
