/*
 * Checkbox look that, when installed, swaps the default check icons for images from the shared
 * resource loader, covering the unselected and selected states and both disabled states.
 */
package com.albevan.gui.swing.view.button;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicCheckBoxUI;

public class AlbevanCheckboxUI extends BasicCheckBoxUI {

    private final UrcapExtImageResourceLoader _imageResourceLoader;

    public AlbevanCheckboxUI() {
        _imageResourceLoader = UrcapExtImageResourceLoader.getInstance();
    }


    @Override
    protected void installDefaults(AbstractButton button) {
        super.installDefaults(button);

        button.setIcon(_imageResourceLoader.getCheckboxUnSelectedIcon());
        // Pressing shows the unselected image, so the icon changes only once the selection
        // toggles.
        button.setPressedIcon(_imageResourceLoader.getCheckboxUnSelectedIcon());
        button.setSelectedIcon(_imageResourceLoader.getCheckboxSelectedIcon());
        button.setDisabledIcon(_imageResourceLoader.getCheckboxUnSelectedDisabledIcon());
        button.setDisabledSelectedIcon(_imageResourceLoader.getCheckboxSelectedDisabledIcon());

    }
}
