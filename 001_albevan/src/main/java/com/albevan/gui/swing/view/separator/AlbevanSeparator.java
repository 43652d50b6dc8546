package com.albevan.gui.swing.view.separator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSeparator;

/**
 * Horizontal separator drawn as a single 1 px line in the given colour.
 */
public class AlbevanSeparator extends JSeparator {

    public AlbevanSeparator(Color color) {
        super(HORIZONTAL);
        setForeground(color);
        setPreferredSize(new Dimension(1, 1));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getForeground());
        // Fills only the top row, so any extra height the layout gives stays unpainted.
        g.fillRect(0, 0, getWidth(), 1);
    }
}
