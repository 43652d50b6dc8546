package com.albevan.gui.swing.keyboards.layout;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.Key;
import com.albevan.gui.swing.keyboards.StyleBase;
import com.albevan.gui.swing.keyboards.StylePlain;

import java.awt.event.KeyEvent;

/**
 * Numeric keypad laid out as a grid of rows and columns; placement coordinates are given as (row,
 * column).
 */
public class KeyboardNumeric extends KeyboardBase {

    public KeyboardNumeric(final boolean hasCancelButton) {
        this(new StylePlain(), hasCancelButton);
    }

    public KeyboardNumeric(final StyleBase style) {
        this(style, true);
    }

    public KeyboardNumeric(final StyleBase style, final boolean hasCancelButton) {
        super(style);

        /* Row 0 */
        addButton(new Button(Button.BC_CLEAR, 1, 2), 0, 0);
        addKey(new Key(KeyEvent.VK_BACK_SPACE, 1, 2), 0, 2); // Backspace key


        /* Row 1 */
        addKey(new Key(KeyEvent.VK_7), 1, 0); // Number 7 key
        addKey(new Key(KeyEvent.VK_8), 1, 1); // Number 8 key
        addKey(new Key(KeyEvent.VK_9), 1, 2); // Number 9 key

        // Taller when there is no cancel button below it
        addButton(new Button(Button.BC_OK, hasCancelButton ? 2 : 4, 1), 1, 3);

        /* Row 2 */
        addKey(new Key(KeyEvent.VK_4), 2, 0); // Number 4 key
        addKey(new Key(KeyEvent.VK_5), 2, 1); // Number 5 key
        addKey(new Key(KeyEvent.VK_6), 2, 2); // Number 6 key

        /* Row 3 */
        addKey(new Key(KeyEvent.VK_1), 3, 0); // Number 1 key
        addKey(new Key(KeyEvent.VK_2), 3, 1); // Number 2 key
        addKey(new Key(KeyEvent.VK_3), 3, 2); // Number 3 key

        if (hasCancelButton) {
            // Only placed when requested; without it, the column-3 button from row 1 spans four
            // rows and fills this space.
            addButton(new Button(Button.BC_CANCEL, 2, 1), 3, 3);
        }

        /* Row 4 */
        addKey(new Key(KeyEvent.VK_0), 4, 0); // Number 0 key
        addKey(new Key(KeyEvent.VK_PERIOD), 4, 1); // Period key

        // Digits and the period occupy columns 0 and 1 of the last row, so this button starts at
        // column 2.
        addButton(new Button(Button.BC_SIGN), 4, 2);
    }

}
