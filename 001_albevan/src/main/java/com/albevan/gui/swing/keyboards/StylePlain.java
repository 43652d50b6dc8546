/*
 * Styles keyboard elements with a flat look built from four colors, one base cell size and one
 * font. KeyboardBase calls format once when it adds a key or button. It then calls formatPressed,
 * formatReleased and formatEnabled on mouse and enable changes, and these later calls touch only
 * the border, the background and, for some buttons, the label. Element sizes are the base cell
 * times the element's column and row spans, and the keyboard border follows the keyboard's current
 * error code.
 */
package com.albevan.gui.swing.keyboards;

import com.albevan.gui.swing.keyboards.layout.KeyboardBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class StylePlain extends StyleBase{

    private Color backgroundColor, foregroundColor, borderColor, pressedColor;
    private Dimension baseDimension;
    private Font font;

    public StylePlain() {
        super();
        backgroundColor = Color.WHITE;
        foregroundColor = Color.BLACK;
        borderColor = new Color(6, 167, 226);
        // Same RGB as the border color at alpha 100 of 255, so the pressed tint is a translucent
        // border color.
        pressedColor = new Color(6,167,226,100);
        // Size of one grid cell; with 70 by 50, an element two columns wide and one row high is
        // 140 by 50 pixels.
        baseDimension = new Dimension(70, 50);
        font = new Font("DejaVu Sans", Font.PLAIN, 15);
    }

    /**
     * Stores the caller's Dimension object itself, so changing that object later changes the sizes
     * computed by later calls.
     */
    public StylePlain(Dimension dimension) {
        this();
        baseDimension = dimension;
    }


    /**
     * Builds a new label each time from the current colors and font and passes it to the key
     * through resetLabel, then returns the same key it was given.
     */
    @Override
    public Key format(Key key) {
        key.setBackground(backgroundColor);
        // Set label
        JLabel label = new JLabel();
        label.setText(codeToText(key));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        label.setBackground(backgroundColor);
        label.setForeground(foregroundColor);
        label.setFont(font);
        // Set size
        Dimension size = getElementDimension(key);
        key.setMinimumSize(size);
        key.setPreferredSize(size);
        // Set border
        key.setBorder(new LineBorder(borderColor, 1));
        
        // Backspace shows only an icon, so the text set above is cleared; if the resource is
        // absent, getResource returns null and building the ImageIcon fails.
        if (key.code() == KeyEvent.VK_BACK_SPACE) {
            java.net.URL imgURL = getClass().getResource("/com/albevan/gui/keyboards/Backspace.png");
            ImageIcon icon = new ImageIcon(imgURL);
            label.setIcon(icon);
            label.setText("");
        }
        key.resetLabel(label);
        return key;
    }

    @Override
    public void formatPressed(Key key) {
        // Pressing thickens the border to 2 pixels; formatReleased returns it to 1 pixel and
        // restores the plain background.
        key.setBorder(new LineBorder(borderColor, 2));
        key.setBackground(pressedColor);
    }

    @Override
    public void formatReleased(Key key) {
        key.setBorder(new LineBorder(borderColor, 1));
        key.setBackground(backgroundColor);
    }

    @Override
    public void formatEnabled(Key key, boolean enabled) {
        // Works on the label from key.label() instead of building one, and changes only its
        // background and the key's, switching between the normal color and light gray.
        JLabel l = key.label();
        if (enabled) {
            l.setBackground(backgroundColor);
            key.setBackground(backgroundColor);
        } else {
            l.setBackground(Color.LIGHT_GRAY);
            key.setBackground(Color.LIGHT_GRAY);
        }
        key.resetLabel(l);
    }
    
    @Override
    public Button format(Button button) {
        button.setBackground(backgroundColor);
        // Set size
        Dimension size = getElementDimension(button);
        button.setMinimumSize(size);
        button.setPreferredSize(size);

        button.setBorder(new LineBorder(borderColor, 1));

        // Button labels get no font from this style; only BC_CLEAR sets one, bold 16-point in the
        // default label font's name.
        JLabel label = new JLabel();
        label.setBackground(backgroundColor);
        label.setForeground(foregroundColor);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);

        // A code matched by no case leaves the label empty.
        switch (button.code()) {
            case Button.BC_OK: // accept
                java.net.URL imgURL = getClass().getResource("/com/albevan/gui/keyboards/Accept.png");
                ImageIcon icon = new ImageIcon(imgURL);
                label.setIcon(icon);
                break;
            case Button.BC_CANCEL: // cancel
                java.net.URL imgURL2 = getClass().getResource("/com/albevan/gui/keyboards/Close.png");
                ImageIcon icon2 = new ImageIcon(imgURL2);
                label.setIcon(icon2);
                break;
            case Button.BC_SIGN: // plus/minus
                label.setText("\u00b1");
                break;
            case Button.BC_CLEAR: // reset
                label.setText("C");
                label.setFont(new Font(label.getFont().getFontName(), Font.BOLD, 16));
                break;
            case Button.BC_SHIFT: // shift, lower case layout
                label.setText("Shift");
                break;
            case Button.BC_SHIFT_ON: // shift, upper case layout
                label.setText("SHIFT");
                // shift stays shown as pressed
                button.setBackground(pressedColor);
                break;
        }
        button.resetLabel(label);
        return button;
    }

    @Override
    public void formatPressed(Button button) {
        button.setBorder(new LineBorder(borderColor, 2));
        // BC_SHIFT_ON keeps the tint from format; without this check a release would reset it to
        // the plain background.
        if (button.code() != Button.BC_SHIFT_ON) {
            button.setBackground(pressedColor);
        }
    }

    @Override
    public void formatReleased(Button button) {

        button.setBorder(new LineBorder(borderColor, 1));
        if (button.code() != Button.BC_SHIFT_ON) {
            button.setBackground(backgroundColor);
        }
    }

    @Override
    public void formatEnabled(Button b, boolean enabled) {
        JLabel l = b.label();
        // For OK and cancel, a new label holding the normal or gray icon replaces the current one;
        // other buttons keep the label from b.label() and only change backgrounds.
        if (enabled) {
            if (b.code() == Button.BC_OK) {
                java.net.URL imgURL = getClass().getResource("/com/albevan/gui/keyboards/Accept.png");
                ImageIcon icon = new ImageIcon(imgURL);
                l = new JLabel(icon);
                l.setAlignmentX(Component.CENTER_ALIGNMENT);
            } else if (b.code() == Button.BC_CANCEL) {
                java.net.URL imgURL = getClass().getResource("/com/albevan/gui/keyboards/Close.png");
                ImageIcon icon = new ImageIcon(imgURL);
                l = new JLabel(icon);
                l.setAlignmentX(Component.CENTER_ALIGNMENT);
            }
            
            l.setBackground(backgroundColor);
            // The upper case shift keeps its permanent pressed tint.
            b.setBackground(b.code() == Button.BC_SHIFT_ON ? pressedColor : backgroundColor);
        } else {
            if (b.code() == Button.BC_OK) {
                java.net.URL imgURL = getClass().getResource("/com/albevan/gui/keyboards/Accept-Gray.png");
                ImageIcon icon = new ImageIcon(imgURL);
                l = new JLabel(icon);
                l.setAlignmentX(Component.CENTER_ALIGNMENT);
            } else if (b.code() == Button.BC_CANCEL) {
                java.net.URL imgURL = getClass().getResource("/com/albevan/gui/keyboards/Close-gris.png");
                ImageIcon icon = new ImageIcon(imgURL);
                l = new JLabel(icon);
                l.setAlignmentX(Component.CENTER_ALIGNMENT);
            }
            
            l.setBackground(Color.LIGHT_GRAY);
            b.setBackground(Color.LIGHT_GRAY);
        }
        b.resetLabel(l);
    }

    @Override
    public void format(KeyboardBase kb) {
        // Any other error code leaves the previous border in place.
        if (kb.currentError() == KeyboardBase.NO_ERROR) {
            kb.setBorder(new LineBorder(borderColor, 1));
        } else if (kb.currentError() == KeyboardBase.ERROR_INVALID_KEY) {
            kb.setBorder(new LineBorder(Color.red, 1));
        }
    }

    @Override
    public void formatEnabled(KeyboardBase kb, boolean enabled) {
        // Enabling reapplies the error-dependent border, so a red invalid-key border comes back
        // after a disable and enable cycle.
        if (enabled) {
            format(kb);
        } else {
            kb.setBorder(new LineBorder(Color.LIGHT_GRAY, 2));
        }
    }

    @Override
    public Dimension getDimension() {
        // With the default 70 by 50 cell this gives 280 by 250 pixels.
        int columnSize = this.baseDimension.width;
        int rowSize = this.baseDimension.height;

        return new Dimension(columnSize * KeyboardBase.COLUMN_COUNT, rowSize * KeyboardBase.ROW_COUNT);


    }

    /**
     * The setters only store the value; keys and buttons already formatted keep their look until a
     * later format, pressed, released or enabled call reads the fields.
     */
    public void setBackground(Color color) {
        this.backgroundColor = color;
    }

    public void setForeGround(Color color) {
        this.foregroundColor = color;
    }

    public void setBorderColor(Color color) {
        this.borderColor = color;
    }

    public void setPressedColor(Color color) {
        this.pressedColor = color;
    }

    public void setBaseKeyDimension(Dimension dimension) {
        this.baseDimension = dimension;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** Returns the size of an element */
    protected Dimension getElementDimension(Element el) {
        // Example: a 50 by 40 cell and an element with sizeCols 6 and sizeRows 1 give 300 by 40.
        int size_x = ((int) baseDimension.getWidth()) * el.sizeCols();
        int size_y = ((int) baseDimension.getHeight()) * el.sizeRows();
        return new Dimension(size_x, size_y);
    }
}
