/*
 * A Swing slider UI. BasicSliderUI sizes thumbRect from getThumbSize and then calls paintTrack and
 * paintThumb with trackRect and thumbRect already laid out. Apart from the constructor, these are
 * the only three methods overridden.
 */
package com.albevan.trajectories.impl;

import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider look for the touch screen: a rounded track filled up to the value and a large round
 * thumb, blue when enabled and gray when disabled.
 */
public class CustomSlider extends BasicSliderUI {

    private static final int THUMB_SIZE = 36;
    private static final int TRACK_HEIGHT = 8;

    public CustomSlider(JSlider slider) {
        super(slider);
    }

    @Override
    protected Dimension getThumbSize() {
        return new Dimension(THUMB_SIZE, THUMB_SIZE);
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Centers the 8-pixel bar vertically; with a track height of 36, y is trackRect.y + 14.
        int y = trackRect.y + (trackRect.height - TRACK_HEIGHT) / 2;
        g2d.setColor(Color.LIGHT_GRAY);
        // An arc equal to the bar height makes both ends fully round.
        g2d.fillRoundRect(trackRect.x, y, trackRect.width, TRACK_HEIGHT, TRACK_HEIGHT, TRACK_HEIGHT);
        g2d.setColor(slider.isEnabled() ? AlbevanStyle.ALBEVAN_BLUE : Color.GRAY);
        // The fill runs to the thumb's center; with thumbRect.x 100, width 36 and trackRect.x 20,
        // it is 98 pixels wide.
        int filledWidth = thumbRect.x + thumbRect.width / 2 - trackRect.x;
        g2d.fillRoundRect(trackRect.x, y, filledWidth, TRACK_HEIGHT, TRACK_HEIGHT, TRACK_HEIGHT);
    }

    @Override
    public void paintThumb(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(slider.isEnabled() ? AlbevanStyle.ALBEVAN_BLUE : Color.GRAY);
        // The minus one keeps the oval inside the thumb's pixels.
        g2d.fillOval(thumbRect.x, thumbRect.y, thumbRect.width - 1, thumbRect.height - 1);
        g2d.setColor(Color.WHITE);
        // A white ring inset by 2 pixels inside the filled circle.
        g2d.drawOval(thumbRect.x + 2, thumbRect.y + 2, thumbRect.width - 5, thumbRect.height - 5);
    }
}
