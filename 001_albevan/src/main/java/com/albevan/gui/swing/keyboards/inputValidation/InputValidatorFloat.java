/*
 * Accepts text that matches a signed decimal pattern, parses to a double and lies in the inclusive
 * range from min to max.
 */
package com.albevan.gui.swing.keyboards.inputValidation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tests if the string entered contains float
 */
public class InputValidatorFloat implements NumericInputValidator {

    private final String floatRegex = "^([+-]?\\d*\\.?\\d*)$";
    private final Pattern pattern;
    private final double min_value;
    private final double max_value;

    public InputValidatorFloat(double min, double max) {
        this.min_value = min;
        this.max_value = max;
        pattern = Pattern.compile(floatRegex);
    }

    /**
     * With decimals 2 the pattern is ^([+-]?\d*\.?\d?\d?)$, so "1.23" passes and "1.234" fails;
     * decimals of 0 or less allow only a sign and digits.
     */
    public InputValidatorFloat(double min, double max, int decimals) {
        this.min_value = min;
        this.max_value = max;
        if (decimals <= 0) {
            pattern = Pattern.compile("^([+-]?\\d*)$");
        } else {
            String regex = "^([+-]?\\d*\\.?";
            for (int ii = 0; ii < decimals; ++ii) {
                regex += "\\d?";
            }
            regex += ")$";
            pattern = Pattern.compile(regex);
        }
    }

    @Override
    public boolean validate(String text) {
        Matcher matcher = pattern.matcher(text);
        // The pattern also matches ".", which is rejected here; "1." still parses to 1.0. A null
        // text fails at the matcher call.
        if (matcher.matches() && !text.equals(".")) {
            double value;
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                // the pattern also accepts "", "+", "-" and the like
                return false;
            }
            return validate(value);
        } else {
            return false;
        }
    }

    @Override
    public boolean validate(double value) {
        // Both bounds are inclusive, so min and max themselves pass.
        return min_value <= value && value <= max_value;
    }

    @Override
    public double minValue() {
        return min_value;
    }

    @Override
    public double maxValue() {
        return max_value;
    }
}
