/*
 * Radio button look built on the plain BasicButtonUI. When installed, it takes indicator images
 * for each selection and enabled state from the shared resource loader.
 */
package com.albevan.gui.swing.view.button;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class AlbevanRadioButtonUI extends BasicButtonUI {

    private final UrcapExtImageResourceLoader _imageResourceLoader;

    public AlbevanRadioButtonUI() {
        _imageResourceLoader = UrcapExtImageResourceLoader.getInstance();
    }

    @Override
    protected void installDefaults(AbstractButton button) {
        super.installDefaults(button);

        button.setIcon(_imageResourceLoader.getRadioButtonUnSelectedIcon());
        // The pressed image is the unselected one, so a press shows no change until the button
        // becomes selected.
        button.setPressedIcon(_imageResourceLoader.getRadioButtonUnSelectedIcon());
        button.setSelectedIcon(_imageResourceLoader.getRadioButtonSelectedIcon());
        button.setDisabledIcon(_imageResourceLoader.getRadioButtonUnSelectedDisabledIcon());
        button.setDisabledSelectedIcon(_imageResourceLoader.getRadioButtonSelectedDisabledIcon());

    }

}
