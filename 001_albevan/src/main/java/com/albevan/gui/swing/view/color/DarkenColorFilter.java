/*
 * Darkens a color by scaling its red, green and blue channels to 85 percent and keeping alpha
 * unchanged.
 */
package com.albevan.gui.swing.view.color;

import java.awt.Color;

public class DarkenColorFilter extends ColorFilter {

    private static final double CUSTOM_RATIO = 0.85;

    @Override
    public Color filter(Color color){
        return darken(color, CUSTOM_RATIO);
    }

    /**
     * Each scaled channel is truncated toward zero, so 200 becomes 170 and 1 becomes 0. The max
     * with 0 keeps every channel non-negative.
     */
    private static Color darken(Color color, double ratio) {
        return new Color(Math.max((int)(color.getRed() * ratio), 0),
                Math.max((int)(color.getGreen() * ratio), 0),
                Math.max((int)(color.getBlue() * ratio), 0),
                color.getAlpha());
    }
}
