package com.albevan.urcap.gui;

import com.google.inject.Inject;
import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

/**
 * JPanel that serves as a base class for program node GUI panels. Implements a simple background gradient.
 */
public class ProgramNodePanel extends AlbevanPanel {
    /**
     * Loaded eagerly in every instance, even when the gradient path is used.
     */
    private final Image _backgroundImage = UrcapExtImageResourceLoader.getInstance()
            .getResourceImageIcon("gui/background/program-background.png").getImage();
    private final boolean _supportsGradient;

    /**
     * Public constructor for use with dependency injection.
     */
    @Inject
    public ProgramNodePanel() {

        // Checks the local default screen once; the result is fixed for the panel's lifetime.
        this(GraphicsEnvironment.getLocalGraphicsEnvironment());
    }

    /**
     * Protected constructor taking the graphics environment to check.
     *
     * @param graphicsEnvironment graphics environment
     */
    protected ProgramNodePanel(GraphicsEnvironment graphicsEnvironment) {
        // Overridable method called from a constructor: a subclass override runs before the
        // subclass's own fields are initialized.
        _supportsGradient = isGradientSupported(graphicsEnvironment);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        if (_supportsGradient) {
            // The gradient runs from the top-right corner in black to the bottom-left in the brand
            // blue.
            final GradientPaint gradientPaint = new GradientPaint(getWidth(), 0, Color.BLACK, 0, getHeight(), AlbevanStyle.ALBEVAN_BLUE);
            g2d.setPaint(gradientPaint);
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }
        else {
            // The image is drawn at its natural size, not scaled, so a panel larger than the image
            // leaves the rest unpainted by this step.
            g2d.drawImage(_backgroundImage, 0, 0, null);
        }
    }

    /**
     * Detects whether gradients are enabled in the provided graphics environment.
     *
     * @param graphicsEnvironment graphics environment
     * @return true if gradients are supported, false otherwise
     */
    protected boolean isGradientSupported(final GraphicsEnvironment graphicsEnvironment) {
        final int colorDepth = graphicsEnvironment.getDefaultScreenDevice().getDefaultConfiguration().getColorModel().getPixelSize();
        // Below 24 bits per pixel, for example on a 16-bit display, the fixed image is used
        // instead, since a gradient would band.
        return colorDepth >= 24;
    }
}
