/*
 * Paints a button's background in one of three colours chosen by model state: normal, a darkened
 * pressed shade, or the style's disabled colour. setColor can change the colours after creation
 * and works out the pressed shade again.
 */
package com.albevan.gui.swing.view.button;

import com.albevan.gui.swing.view.color.DarkenColorFilter;
import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class AlbevanButtonUI extends BasicButtonUI {

    private final DarkenColorFilter _darkenFilter;

    private final Font _buttonFont;
    private final Color _buttonFontColor;

    private Color _normalColor;
    private Color _pressedColor;
    private Color _disabledColor;

    public AlbevanButtonUI() {
        this(AlbevanStyle.ALBEVAN_BLUE, AlbevanStyle.BUTTON_FONT, Color.WHITE);
    }

    public AlbevanButtonUI(final Color normalColor, final Font buttonFont, final Color buttonFontColor) {
        _darkenFilter = new DarkenColorFilter();
        _normalColor = normalColor;
        // The pressed shade always comes from the normal colour and is never passed in.
        _pressedColor = _darkenFilter.filter(normalColor);
        _disabledColor = AlbevanStyle.BUTTON_DISABLED_COLOR;

        _buttonFont = buttonFont;
        _buttonFontColor = buttonFontColor;
    }

    public void setColor(final Color color) {
        _normalColor = color;
        _pressedColor = _darkenFilter.filter(color);
        _disabledColor = AlbevanStyle.BUTTON_DISABLED_COLOR;
    }

    @Override
    public void installUI(final JComponent comp) {
        super.installUI(comp);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        super.uninstallUI(c);
    }

    @Override
    protected void installDefaults(AbstractButton button) {
        super.installDefaults(button);
        // Runs when a button installs this UI via setUI, so the button starts with the normal
        // background and the given text colour and font.
        button.setBackground(_normalColor);
        button.setForeground(_buttonFontColor);
        button.setFont(_buttonFont);
    }

    @Override
    public Dimension getPreferredSize(final JComponent comp) {
        final Dimension dim = super.getPreferredSize(comp);
        if (comp.getBorder() != null) {
            final Insets insets = comp.getBorder().getBorderInsets(comp);
            // Adds the border insets on top of the base size, so 80x30 with 1 px insets on each
            // side gives 82x32.
            dim.setSize(dim.width + insets.left + insets.right, dim.height + insets.top + insets.bottom);
        }
        return dim;
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        super.paint(g,c);
        AbstractButton button = (AbstractButton) c;

        final ButtonModel model = button.getModel();
        // Disabled wins over selected and pressed, and selected and pressed share the darker
        // colour. The colour is set after the base painting, and setColor only changes fields, so
        // a new colour shows on a later repaint.
        if (!model.isEnabled()) {
            button.setBackground(_disabledColor);
        } else {
            if (model.isSelected()) {
                button.setBackground(_pressedColor);
            } else {
                if (model.isPressed()) {
                    button.setBackground(_pressedColor);
                } else {
                    button.setBackground(_normalColor);
                }
            }
        }
    }
}
