package com.albevan.gui.swing.popup.help;

import com.albevan.gui.swing.popup.AlbevanPopup;

import java.awt.Dimension;
import java.awt.event.ActionListener;

/**
 * Plain AlbevanPopup for help content; the close button is the only built-in action.
 */
public class HelpPopup extends AlbevanPopup implements ActionListener {

    /**
     * Class constructor
     *
     * @param content the help popup content
     */
    public HelpPopup(final HelpPopupContent content) {
        super(content);
    }

    /**
     * Class constructor
     *
     * @param content the help popup content
     * @param dimension the popup dimension
     */
    public HelpPopup(final HelpPopupContent content, final Dimension dimension) {
        super(content, dimension);
    }

}
