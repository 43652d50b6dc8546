package com.albevan.gui.swing.view.panel;

import com.albevan.gui.swing.view.style.AlbevanStyle;

import javax.swing.JPanel;

/**
 * Albevan branding JPanel that sets the default background.
 */
public class AlbevanPanel extends JPanel {

    public AlbevanPanel() {
        super();
        // Inside a popup, set POPUP_BACKGROUND_COLOR instead, since the two colours differ.
        setBackground(AlbevanStyle.BACKGROUND_COLOR);
    }
}
