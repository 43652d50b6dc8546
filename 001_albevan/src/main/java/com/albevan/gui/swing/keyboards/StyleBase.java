/*
 * Abstract look for keyboards: subclasses format keys, buttons and whole keyboards for normal,
 * pressed, released and enabled states and give a size, while codeToText turns a key into the text
 * it displays.
 */
package com.albevan.gui.swing.keyboards;

import com.albevan.gui.swing.keyboards.layout.KeyboardBase;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

public abstract class StyleBase
{
    public abstract Key format(Key k);

    public abstract Button format(Button b);

    public abstract void format(KeyboardBase keyboard);

    public abstract void formatPressed(Key k);

    public abstract void formatPressed(Button b);

    public abstract void formatReleased(Key k);

    public abstract void formatReleased(Button b);

    public abstract void formatEnabled(Key k, boolean enabled);

    public abstract void formatEnabled(Button b, boolean enabled);

    public abstract void formatEnabled(KeyboardBase keyboard, boolean enabled);

    public abstract Dimension getDimension();

    /**
     * Explicit text wins; otherwise backspace shows "<<", the quote key an apostrophe, and any
     * other code is cast to a character, so VK_A (65) gives "A".
     */
    protected String codeToText(final Key inputKey)
    {
    	if(inputKey.getText() != null)
    	{
    		return inputKey.getText();
    	}
    	
        int keyCode = inputKey.code();

        switch (keyCode)
        {
            case KeyEvent.VK_BACK_SPACE:
                return "<<";
            case KeyEvent.VK_QUOTE:
                return "\'";
            default:
            {
                char character = (char) inputKey.code();
                return String.valueOf(character);
            }
        }
    }
}
