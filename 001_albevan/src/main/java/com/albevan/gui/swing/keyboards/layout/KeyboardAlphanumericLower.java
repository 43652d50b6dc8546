/*
 * Lays out a keyboard of digits, letters and punctuation on the KeyboardBase grid, styled by a
 * StylePlain with a 50 by 40 pixel base cell. Letter keys carry lower-case strings beside their
 * key codes. The bottom row holds the BC_SHIFT button, a wide space bar, and the OK and cancel
 * buttons. Each addKey or addButton call styles the element, hooks its mouse listener and places
 * its top-left cell at the given row and column.
 */
package com.albevan.gui.swing.keyboards.layout;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.Key;
import com.albevan.gui.swing.keyboards.StylePlain;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

/**
 * Layout for alphanumeric keyboard
 */
public class KeyboardAlphanumericLower extends KeyboardBase {
    
    /**
     * With the 50 by 40 cell, a one-cell key is 50 by 40 pixels and StylePlain.getDimension gives
     * 200 by 200.
     */
    public KeyboardAlphanumericLower() {
        super(new StylePlain(new Dimension(50,40)));
        layoutKeyboard();
    }
    
    private void layoutKeyboard() {
        
        // first row
        addKey(new Key(KeyEvent.VK_1), 0,0);
        addKey(new Key(KeyEvent.VK_2), 0,1);
        addKey(new Key(KeyEvent.VK_3), 0,2);
        addKey(new Key(KeyEvent.VK_4), 0,3);
        addKey(new Key(KeyEvent.VK_5), 0,4);
        addKey(new Key(KeyEvent.VK_6), 0,5);
        addKey(new Key(KeyEvent.VK_7), 0,6);
        addKey(new Key(KeyEvent.VK_8), 0,7);
        addKey(new Key(KeyEvent.VK_9), 0,8);
        addKey(new Key(KeyEvent.VK_0), 0,9);
        // Backspace starts at column 10; rows 1 to 3 use columns 0 to 11.
        addKey(new Key(KeyEvent.VK_BACK_SPACE,1,2), 0,10);
        
        // second row
        addKey(new Key(KeyEvent.VK_Q, "q"), 1,0);
        addKey(new Key(KeyEvent.VK_W, "w"), 1,1);
        addKey(new Key(KeyEvent.VK_E, "e"), 1,2);
        addKey(new Key(KeyEvent.VK_R, "r"), 1,3);
        addKey(new Key(KeyEvent.VK_T, "t"), 1,4);
        addKey(new Key(KeyEvent.VK_Y, "y"), 1,5);
        addKey(new Key(KeyEvent.VK_U, "u"), 1,6);
        addKey(new Key(KeyEvent.VK_I, "i"), 1,7);
        addKey(new Key(KeyEvent.VK_O, "o"), 1,8);
        addKey(new Key(KeyEvent.VK_P, "p"), 1,9);
        addKey(new Key(KeyEvent.VK_OPEN_BRACKET), 1,10);
        addKey(new Key(KeyEvent.VK_CLOSE_BRACKET), 1,11);
        
        
        // third row
        addKey(new Key(KeyEvent.VK_A, "a"), 2,0);
        addKey(new Key(KeyEvent.VK_S, "s"), 2,1);
        addKey(new Key(KeyEvent.VK_D, "d"), 2,2);
        addKey(new Key(KeyEvent.VK_F, "f"), 2,3);
        addKey(new Key(KeyEvent.VK_G, "g"), 2,4);
        addKey(new Key(KeyEvent.VK_H, "h"), 2,5);
        addKey(new Key(KeyEvent.VK_J, "j"), 2,6);
        addKey(new Key(KeyEvent.VK_K, "k"), 2,7);
        addKey(new Key(KeyEvent.VK_L, "l"), 2,8);
        addKey(new Key(KeyEvent.VK_SEMICOLON), 2,9);
        addKey(new Key(KeyEvent.VK_MINUS), 2,10);
        addKey(new Key(KeyEvent.VK_EQUALS), 2,11);
        
        // fourth row
        addKey(new Key(KeyEvent.VK_Z, "z"), 3,0);
        addKey(new Key(KeyEvent.VK_X, "x"), 3,1);
        addKey(new Key(KeyEvent.VK_C, "c"), 3,2);
        addKey(new Key(KeyEvent.VK_V, "v"), 3,3);
        addKey(new Key(KeyEvent.VK_B, "b"), 3,4);
        addKey(new Key(KeyEvent.VK_N, "n"), 3,5);
        addKey(new Key(KeyEvent.VK_M, "m"), 3,6);
        addKey(new Key(KeyEvent.VK_COMMA), 3,7);
        addKey(new Key(KeyEvent.VK_PERIOD), 3,8);
        addKey(new Key(KeyEvent.VK_SLASH), 3,9);
        addKey(new Key(KeyEvent.VK_BACK_SLASH), 3,10);
        addKey(new Key(KeyEvent.VK_QUOTE), 3,11);
        
        // also add buttons (shift, accept, cancel) and spacebar
        addButton(new Button(Button.BC_SHIFT,1,2), 4,0);
        addKey(new Key(KeyEvent.VK_SPACE,1,6), 4,2);
        addButton(new Button(Button.BC_OK,1,2), 4,8);
        addButton(new Button(Button.BC_CANCEL,1,2), 4,10);
        
    }
}
