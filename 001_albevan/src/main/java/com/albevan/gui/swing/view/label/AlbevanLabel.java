/*
 * Every constructor applies the shared background color and label font. Each font setter builds a
 * new Font from the current one with one attribute changed.
 */
package com.albevan.gui.swing.view.label;

import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * Albevan branding JLabel that sets default style and behaviours.
 */
public class AlbevanLabel extends JLabel {

    public AlbevanLabel(){
        this("");
    }

    public AlbevanLabel(String text, int constant){
        super(text, constant);
        setupLabel();
    }

    public AlbevanLabel(String text) {
        super(text);
        setupLabel();
    }

    /**
     * The font name and style are kept, and only the point size changes.
     */
    public void setFontSize(int size) {
        Font currentFont = getFont();
        setFont(new Font(currentFont.getName(), currentFont.getStyle(), size));
    }

    /**
     * The whole style is replaced, so setBold(true) after setItalic(true) gives bold only. Both
     * setBold(false) and setItalic(false) reset the font to plain.
     */
    public void setBold(boolean isBold) {
        Font currentFont = getFont();
        setFont(new Font(currentFont.getName(), isBold ? Font.BOLD : Font.PLAIN, currentFont.getSize()));
    }

    public void setItalic(boolean isItalic) {
        Font currentFont = getFont();
        setFont(new Font(currentFont.getName(), isItalic ? Font.ITALIC : Font.PLAIN, currentFont.getSize()));
    }

    /**
     * JLabel is non-opaque by default, so this background only paints once the label is made
     * opaque.
     */
    private void setupLabel() {
        setBackground(AlbevanStyle.BACKGROUND_COLOR);
        setFont(AlbevanStyle.LABEL_FONT);
    }
}
