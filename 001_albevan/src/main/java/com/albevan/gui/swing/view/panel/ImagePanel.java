package com.albevan.gui.swing.view.panel;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Transparent panel that paints an icon at its natural size in its top-left corner. Its preferred
 * size is the icon's, or 0x0 without an icon.
 */
public class ImagePanel extends JPanel {

    private ImageIcon _icon;

    public ImagePanel(ImageIcon icon) {
        setOpaque(false);
        setIcon(icon);
    }

    /**
     * A null icon clears the image shown before.
     */
    public void setIcon(ImageIcon icon) {
        _icon = icon;
        // A null icon gives 0x0, so the layout collapses the panel instead of keeping the old
        // image's space.
        Dimension size = icon == null ? new Dimension(0, 0) : new Dimension(icon.getIconWidth(), icon.getIconHeight());
        setPreferredSize(size);
        setMinimumSize(size);
        // The size may have changed, so the parent lays out again before the repaint shows the new
        // image.
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (_icon != null) {
            _icon.paintIcon(this, g, 0, 0);
        }
    }
}
