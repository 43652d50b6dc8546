/*
 * Radio button with rollover turned off and its indicator drawn by AlbevanRadioButtonUI's image
 * icons.
 */
package com.albevan.gui.swing.view.button;

import javax.swing.JRadioButton;

public class AlbevanRadioButton extends JRadioButton {

    public AlbevanRadioButton(String text) {
        super(text);
        setupButton();
    }

    private void setupButton() {
        setRolloverEnabled(false);
        setUI(new AlbevanRadioButtonUI());
    }
}
