package com.albevan.gui.swing.menuToolButton;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPopupMenuUI;
import javax.swing.plaf.basic.DefaultMenuLayout;

/**
 * Popup menu UI whose items are laid out in a single row or column.
 */
public class OrientablePopupMenuUI extends BasicPopupMenuUI {

    public enum Orientation {
        /**
         * The codes are used as DefaultMenuLayout axes, so they match BoxLayout.X_AXIS (0) and
         * Y_AXIS (1).
         */
        HORIZONTAL(0),
        VERTICAL(1);

        private final int _orientationCode;

        Orientation(int menuItemLayoutAxis) {
            _orientationCode = menuItemLayoutAxis;
        }

        public int getOrientationCode() {
            return _orientationCode;
        }
    }

    private Orientation _orientation;

    public OrientablePopupMenuUI(OrientablePopupMenuUI.Orientation orientation) {
        // Set the orientation of the current UI
        setOrientation(orientation);
    }

    /**
     * Overridden to set a <tt>DefaultMenuLayout</tt> on the popup menu
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Replaces the layout set by the base class, so this must follow super.installUI.
        c.setLayout(
                new DefaultMenuLayout(
                        c,
                        getOrientation().getOrientationCode()
                )
        );
    }

    /**
     * Set the orientation of this UI
     * @param orientation New desired orientation
     */
    protected void setOrientation(OrientablePopupMenuUI.Orientation orientation) {
        if (orientation != getOrientation()) {
            _orientation = orientation;
        }
    }

    /**
     * @return The current orientation of this UI
     */
    protected OrientablePopupMenuUI.Orientation getOrientation() {
        return _orientation;
    }
}
