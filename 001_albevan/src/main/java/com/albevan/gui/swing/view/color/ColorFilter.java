package com.albevan.gui.swing.view.color;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

/**
 * Maps a colour to another one; filtering an icon applies the mapping to each of its pixels.
 */
public abstract class ColorFilter {

    public abstract Color filter(Color color);

    /**
     * Returns a new icon; the given one is left unchanged. Alpha goes through filter(Color) too.
     */
    public ImageIcon filter(ImageIcon icon) {
        RGBImageFilter pixelFilter = new RGBImageFilter() {
            @Override
            public int filterRGB(int x, int y, int rgb) {
                // The pixel is read with its alpha and written back from the returned Color's RGB,
                // so filter(Color) decides the alpha too.
                return filter(new Color(rgb, true)).getRGB();
            }
        };
        Image image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(icon.getImage().getSource(), pixelFilter));
        return new ImageIcon(image);
    }
}
