/*
 * Lays out the shifted counterpart of the lower-case alphanumeric keyboard, with the same key
 * codes in the same grid cells. The digit and punctuation keys carry symbol strings, and the
 * letter keys carry no strings. Listeners receive only the key code, so a key here sends the same
 * code as its lower-case twin. Whether the keystroke comes out shifted depends on the listener,
 * such as the shift flag of VisualKeyboardDialog.
 */
package com.albevan.gui.swing.keyboards.layout;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.Key;
import com.albevan.gui.swing.keyboards.StylePlain;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

/**
 * Alphanumeric keyboard layout: numbers (0-9) and letters (upper case)
 */
public class KeyboardAlphanumericUpper extends KeyboardBase{
    
    /**
     * Uses the same 50 by 40 cell as the lower layout, so the two keyboards have the same size
     * when swapped in the dialog.
     */
    public KeyboardAlphanumericUpper() {
        super(new StylePlain(new Dimension(50,40)));
        layoutKeyboard();
    }
    
    private void layoutKeyboard() {
        
        // first row
        addKey(new Key(KeyEvent.VK_1, "!"), 0,0);
        addKey(new Key(KeyEvent.VK_2, "@"), 0,1);
        addKey(new Key(KeyEvent.VK_3, "#"), 0,2);
        addKey(new Key(KeyEvent.VK_4,"$"), 0,3);
        addKey(new Key(KeyEvent.VK_5,"%"), 0,4);
        addKey(new Key(KeyEvent.VK_6,"^"), 0,5);
        addKey(new Key(KeyEvent.VK_7,"&"), 0,6);
        addKey(new Key(KeyEvent.VK_8,"*"), 0,7);
        addKey(new Key(KeyEvent.VK_9,"("), 0,8);
        addKey(new Key(KeyEvent.VK_0,")"), 0,9);
        addKey(new Key(KeyEvent.VK_BACK_SPACE,1,2), 0,10);
        
        // second row
        addKey(new Key(KeyEvent.VK_Q), 1,0);
        addKey(new Key(KeyEvent.VK_W), 1,1);
        addKey(new Key(KeyEvent.VK_E), 1,2);
        addKey(new Key(KeyEvent.VK_R), 1,3);
        addKey(new Key(KeyEvent.VK_T), 1,4);
        addKey(new Key(KeyEvent.VK_Y), 1,5);
        addKey(new Key(KeyEvent.VK_U), 1,6);
        addKey(new Key(KeyEvent.VK_I), 1,7);
        addKey(new Key(KeyEvent.VK_O), 1,8);
        addKey(new Key(KeyEvent.VK_P), 1,9);
        addKey(new Key(KeyEvent.VK_OPEN_BRACKET,"{"), 1,10);
        addKey(new Key(KeyEvent.VK_CLOSE_BRACKET,"}"), 1,11);
        
        
        // third row
        addKey(new Key(KeyEvent.VK_A), 2,0);
        addKey(new Key(KeyEvent.VK_S), 2,1);
        addKey(new Key(KeyEvent.VK_D), 2,2);
        addKey(new Key(KeyEvent.VK_F), 2,3);
        addKey(new Key(KeyEvent.VK_G), 2,4);
        addKey(new Key(KeyEvent.VK_H), 2,5);
        addKey(new Key(KeyEvent.VK_J), 2,6);
        addKey(new Key(KeyEvent.VK_K), 2,7);
        addKey(new Key(KeyEvent.VK_L), 2,8);
        addKey(new Key(KeyEvent.VK_SEMICOLON,":"), 2,9);
        addKey(new Key(KeyEvent.VK_MINUS,"_"), 2,10);
        addKey(new Key(KeyEvent.VK_EQUALS,"+"), 2,11);
        
        // fourth row
        addKey(new Key(KeyEvent.VK_Z), 3,0);
        addKey(new Key(KeyEvent.VK_X), 3,1);
        addKey(new Key(KeyEvent.VK_C), 3,2);
        addKey(new Key(KeyEvent.VK_V), 3,3);
        addKey(new Key(KeyEvent.VK_B), 3,4);
        addKey(new Key(KeyEvent.VK_N), 3,5);
        addKey(new Key(KeyEvent.VK_M), 3,6);
        addKey(new Key(KeyEvent.VK_COMMA,"<"), 3,7);
        addKey(new Key(KeyEvent.VK_PERIOD,">"), 3,8);
        addKey(new Key(KeyEvent.VK_SLASH,"?"), 3,9);
        addKey(new Key(KeyEvent.VK_BACK_SLASH,"|"), 3,10);
        addKey(new Key(KeyEvent.VK_QUOTE,"\""), 3,11);
        
        // also add buttons (shift, accept, cancel) and spacebar
        addButton(new Button(Button.BC_SHIFT_ON,1,2), 4,0);
        addKey(new Key(KeyEvent.VK_SPACE,1,6), 4,2);
        addButton(new Button(Button.BC_OK,1,2), 4,8);
        addButton(new Button(Button.BC_CANCEL,1,2), 4,10);
        
    }
}
