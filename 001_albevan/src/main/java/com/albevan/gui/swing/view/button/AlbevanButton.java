/*
 * Sets up JButton variants: text buttons painted by AlbevanButtonUI, icon-only buttons drawn as
 * the bare icon, and buttons that have both text and icon. Wherever an icon is given, a darkened
 * copy made by DarkenColorFilter serves as the pressed and selected icon.
 */
package com.albevan.gui.swing.view.button;

import com.albevan.gui.swing.view.color.ColorFilter;
import com.albevan.gui.swing.view.color.DarkenColorFilter;
import com.albevan.gui.swing.view.style.AlbevanStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Dynamic Button with multiple possibilities:<br/>
 * - Button with only text. Coloring of the button is based on albevan blue by default. <br/>
 * - Image Button with a darkened image for the pressed state<br/>
 * - Text button with a custom color set through setColor. <br/>
 */
public class AlbevanButton extends JButton {

    private static final int ICON_TEXT_GAP = 12;

    private static final int ICON_TEXT_HORIZONTAL_MARGIN = 10;
    private static final int ICON_TEXT_VERTICAL_MARGIN = 3;

    private AlbevanButtonUI _buttonUI;

    public AlbevanButton() {
        this("");
    }

    public AlbevanButton(final String text) {
        super(text);
        setupButton();
    }

    public AlbevanButton(final ImageIcon imageIcon) {
        // This constructor installs no AlbevanButtonUI, so _buttonUI stays null and setColor has
        // no effect on icon-only buttons.
        super(imageIcon);
        setFocusPainted(false);
        setBorderPainted(false);
        setupIconFilters(imageIcon);
        setMargin(new Insets(0, 0, 0, 0));
        setContentAreaFilled(false);
    }

    public AlbevanButton(final String text, final ImageIcon imageIcon) {
        super(text, imageIcon);
        setupButton();
        setupIconFilters(imageIcon);
        // Margins are 3 px at top and bottom and 10 px at left and right, with 12 px between icon
        // and text.
        setMargin(new Insets(ICON_TEXT_VERTICAL_MARGIN, ICON_TEXT_HORIZONTAL_MARGIN, ICON_TEXT_VERTICAL_MARGIN, ICON_TEXT_HORIZONTAL_MARGIN));
        setIconTextGap(ICON_TEXT_GAP);
    }

    public AlbevanButton(final String text, final String tip, final ImageIcon imageIcon) {
        // Renders two lines through Swing HTML: the text in bold, then the tip in small italics.
        // The font is then swapped for a plain version of the style's button font, keeping its
        // name and size.
        this(formatText(text, tip), imageIcon);
        Font buttonFont = AlbevanStyle.BUTTON_FONT;
        setFont(new Font(buttonFont.getName(), Font.PLAIN, buttonFont.getSize()));
    }

    public void setColor(final Color color) {
        if (_buttonUI != null) _buttonUI.setColor(color);
    }

    private void setupButton() {
        setFocusPainted(false);
        setBorderPainted(false);
        _buttonUI = new AlbevanButtonUI();
        setUI(_buttonUI);
    }

    private void setupIconFilters(final ImageIcon imageIcon) {
        // A null icon leaves the pressed and selected icons unset.
        if (imageIcon == null) return;
        ColorFilter darkenFilter = new DarkenColorFilter();
        ImageIcon darkerIcon = darkenFilter.filter(imageIcon);
        setPressedIcon(darkerIcon);
        setSelectedIcon(darkerIcon);
    }

    private static String formatText(final String text, final String tip) {
        return "<html><b>" + text + "</b><br/><small><i>" + tip + "</i></small></html>";
    }
}
