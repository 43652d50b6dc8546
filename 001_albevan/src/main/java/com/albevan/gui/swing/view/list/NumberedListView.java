/*
 * Renders a list of strings as an HTML ordered list inside one label. Each item is padded and set
 * to the given point size, 14 by default.
 */
package com.albevan.gui.swing.view.list;

import java.util.List;

import javax.swing.JLabel;

public class NumberedListView extends JLabel {

    private static final int DEFAULT_FONT_SIZE = 14;

    public NumberedListView(List<String> instructions) {
        this(instructions, DEFAULT_FONT_SIZE);
    }

    public NumberedListView(List<String> instructions, int fontSize) {
        super(createInstructionLabelHtml(instructions, fontSize));
    }

    /**
     * Item text is inserted as-is, so any markup in it is rendered as HTML. An empty list gives an
     * empty ol, and a null list throws a NullPointerException.
     */
    private static String createInstructionLabelHtml(List<String> instructions, int fontSize) {
        String html = "<html><ol>";

        for(String instruction : instructions) {
            html += "<li style=\"padding:4px;font-size:" + fontSize + "pt;\">" + instruction + "</li>";
        }

        html += "</ol></html>";

        return html;
    }
}
