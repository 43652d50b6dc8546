/*
 * Checkbox set to the style's background colour and drawn with AlbevanCheckboxUI's image icons.
 */
package com.albevan.gui.swing.view.button;

import com.albevan.gui.swing.view.style.AlbevanStyle;

import javax.swing.JCheckBox;

public class AlbevanCheckbox extends JCheckBox {

    public AlbevanCheckbox(String text) {
        super(text);
        setupCheckbox();
    }

    private void setupCheckbox () {
        setBackground(AlbevanStyle.BACKGROUND_COLOR);
        setUI(new AlbevanCheckboxUI());
    }
}
