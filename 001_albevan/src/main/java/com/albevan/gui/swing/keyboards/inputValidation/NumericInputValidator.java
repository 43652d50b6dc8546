package com.albevan.gui.swing.keyboards.inputValidation;

/**
 * Interface to check if the value of a string is between a certain range
 */
public interface NumericInputValidator extends InputValidator {
    /**
     * Checks that the value lies within minValue and maxValue.
     */
    public boolean validate(double value);

    public double minValue();

    public double maxValue();
}
