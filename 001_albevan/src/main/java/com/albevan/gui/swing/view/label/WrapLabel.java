/*
 * Wraps all label text in HTML so Swing renders it with line wrapping and a CSS text alignment
 * that follows the label's horizontal alignment. Every setText call goes through this wrapping.
 */
package com.albevan.gui.swing.view.label;

import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * Branded label that is wrapable.
 */
public class WrapLabel extends AlbevanLabel {

    private static final String CENTER_TEXT_ALIGNMENT = "center";
    private static final String LEFT_TEXT_ALIGNMENT = "left";

    public WrapLabel(){
        this("");
    }

    public WrapLabel(String text) {
        this(text, JLabel.CENTER);
    }

    /**
     * JLabel's constructor sets the text before the alignment, so the text is set again here to
     * pick up the final alignment.
     */
    public WrapLabel(String text, int constant){
        super(text,constant);
        setText(text);
    }

    /**
     * The width div goes through setText, so it is nested inside the alignment div. A width of 200
     * yields a block 200px wide.
     */
    public WrapLabel(String text, int constant, int width){
        super(text,constant);
        setText("<div style=\"width:" + width + "px;\">" + text + "</div>");
    }

    @Override
    public void setText(String text) {
        String wrapText = MessageFormat.format(
                "<html>" +
                "<div style=text-align:{0};>{1}</div>" +
                "</html>",
                getTextAlignment(getHorizontalAlignment()), text);

        super.setText(wrapText);
    }

    /**
     * Only JLabel.LEFT maps to left. RIGHT, LEADING, TRAILING and CENTER all map to center.
     */
    private String getTextAlignment(int swingConstant) {
        String alignment = CENTER_TEXT_ALIGNMENT;
        if(swingConstant == JLabel.LEFT) {
            alignment = LEFT_TEXT_ALIGNMENT;
        }
        return alignment;
    }
}
