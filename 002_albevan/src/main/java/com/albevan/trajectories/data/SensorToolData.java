/*
 * Turns a four-number tool-data answer into total mass in kilograms and centre of gravity in
 * millimetres, both including the sensor base. The four numbers are the tool weight in newtons and
 * the centre-of-gravity offsets in metres. The constructor runs parse once, and the getters return
 * the stored results. An all-zero answer leaves every value at 0 but still counts as valid. Fewer
 * than four values or a non-number leaves isValid false and every value at 0.
 */
package com.albevan.trajectories.data;

import com.google.common.base.CharMatcher;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.List;

public class SensorToolData {

    // Data sheet specific constants
    // Standard size bottom of the gripper
    private static final double FT_SENSOR_BASE_MASS_KILOGRAMS = 0.19215;
    private static final double FT_SENSOR_LENGTH_METERS = 0.0375D;
    private static final double FT_SENSOR_BASE_CENTER_OF_GRAVITY_X_METERS = -0.61E-3;
    private static final double FT_SENSOR_BASE_CENTER_OF_GRAVITY_Y_METERS = -0.36E-3;
    private static final double FT_SENSOR_BASE_CENTER_OF_GRAVITY_Z_METERS = 8.43E-3;

    // Algorithm constants
    private static final double GRAVITY = 9.81;
    /**
     * Threshold below which areValuesZero counts a value as zero, so noise such as 5E-7 still
     * counts as zero.
     */
    private static final double EPSILON_ZERO = 1E-6;

    // Public properties
    private Double _totalToolMass = 0D;
    private Double _centerOfGravityX = 0D;
    private Double _centerOfGravityY = 0D;
    private Double _centerOfGravityZ = 0D;
    private boolean _isValid;

    public SensorToolData(String rawData) {
        parse(rawData);
    }

    public Double getTotalToolMass() {
        return _totalToolMass;
    }

    public Double getCenterOfGravityX() {
        return _centerOfGravityX;
    }

    public Double getCenterOfGravityY() {
        return _centerOfGravityY;
    }

    public Double getCenterOfGravityZ() {
        return _centerOfGravityZ;
    }

    /**
     * Also true after a failed parse, because the fields keep their 0 defaults; isValid tells the
     * two cases apart.
     */
    public boolean isZero() {
        return areValuesZero(_totalToolMass, _centerOfGravityX, _centerOfGravityY, _centerOfGravityZ);
    }

    public boolean isValid() {
        return _isValid;
    }

    private void parse(String rawData) {
        List<String> values = Splitter.on(CharMatcher.anyOf(",()")).omitEmptyStrings().trimResults().splitToList(rawData);
        _isValid = false;
        if (values.size() >= 4) {
            try {
                // All four numbers are parsed before any field is set, so a non-number anywhere
                // leaves every field at 0.
                Double toolMassNewton = Double.valueOf(values.get(0));
                Double rawCenterOfGravityX = Double.valueOf(values.get(1));
                Double rawCenterOfGravityY = Double.valueOf(values.get(2));
                Double rawCenterOfGravityZ = Double.valueOf(values.get(3));

                if (!areValuesZero(toolMassNewton, rawCenterOfGravityX, rawCenterOfGravityY, rawCenterOfGravityZ)) {
                    Double toolMassKilograms = convertNewtonToKilogram(toolMassNewton);
                    // Must come before the centre-of-gravity lines, which divide by
                    // _totalToolMass; for example, 9.81 N gives 1 kg and a total of 1.19215 kg.
                    _totalToolMass = computeTotalToolMass(toolMassKilograms);
                    // Real center of gravity = (Raw center of gravity * tool mass + base center of gravity * base mass) / total tool mass
                    _centerOfGravityX = computeRealCenterOfGravityMillimeters(toolMassKilograms, rawCenterOfGravityX, FT_SENSOR_BASE_CENTER_OF_GRAVITY_X_METERS);
                    _centerOfGravityY = computeRealCenterOfGravityMillimeters(toolMassKilograms, rawCenterOfGravityY, FT_SENSOR_BASE_CENTER_OF_GRAVITY_Y_METERS);
                    // Unlike X and Y, the raw Z offset is shifted by the 0.0375 m sensor length
                    // before weighting.
                    _centerOfGravityZ = computeRealCenterOfGravityMillimeters(toolMassKilograms, rawCenterOfGravityZ + FT_SENSOR_LENGTH_METERS, FT_SENSOR_BASE_CENTER_OF_GRAVITY_Z_METERS);
                }
                _isValid = true;
            } catch (NumberFormatException ex) {
                // Ignore
            }
        }
    }

    private boolean areValuesZero(Double... values) {
        return Iterables.all(Arrays.asList(values), new Predicate<Double>() {
            @Override
            public boolean apply(Double input) {
                return Math.abs(input) < EPSILON_ZERO;
            }
        });
    }

    private Double convertNewtonToKilogram(double newtonValue) {
        return newtonValue / GRAVITY;
    }

    private Double computeTotalToolMass(double toolMass) {
        return toolMass + FT_SENSOR_BASE_MASS_KILOGRAMS;
    }

    /**
     * Mass-weighted mean of the tool and base offsets over the total mass, times 1000 for
     * millimetres. For example, 1 kg at raw X 0.01 m gives (0.01 + 0.19215 × -0.00061) / 1.19215 ×
     * 1000 ≈ 8.29 mm.
     */
    private Double computeRealCenterOfGravityMillimeters(double toolMassKilograms, double rawCenterOfGravityMeters, double baseCenterOfGravityMeters) {
        return ((toolMassKilograms * rawCenterOfGravityMeters) + (FT_SENSOR_BASE_MASS_KILOGRAMS * baseCenterOfGravityMeters)) / _totalToolMass * 1000D;
    }

}
