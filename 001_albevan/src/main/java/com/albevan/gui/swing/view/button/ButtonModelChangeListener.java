/*
 * Reduces a button model's many change events to press and release transitions. It calls the
 * matching abstract hook only when the pressed state differs from the last one seen.
 */
package com.albevan.gui.swing.view.button;

import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ButtonModelChangeListener implements ChangeListener {

    private boolean _isPressed;

    public ButtonModelChangeListener() {
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        // The event source is cast to ButtonModel, so register this listener on a model, not on
        // the button. Since the stored state starts as not pressed, a first event with pressed
        // false calls neither hook.
        boolean isButtonModelPressed = ((ButtonModel) changeEvent.getSource()).isPressed();
        if (isButtonModelPressed != _isPressed) {
            _isPressed = isButtonModelPressed;
            if (_isPressed) {
                buttonModelPressed(changeEvent);
            } else {
                buttonModelReleased(changeEvent);
            }
        }
    }

    protected abstract void buttonModelPressed(final ChangeEvent changeEvent);

    protected abstract void buttonModelReleased(final ChangeEvent changeEvent);

}
