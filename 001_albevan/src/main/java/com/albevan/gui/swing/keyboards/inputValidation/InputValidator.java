package com.albevan.gui.swing.keyboards.inputValidation;

/**
 * Interface to validate input string entered by virtual keyboard
 */
public interface InputValidator {
    /**
     * Returns true when the text is acceptable input.
     */
    public boolean validate(String text);
}
