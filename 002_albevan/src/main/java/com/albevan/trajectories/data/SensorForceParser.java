package com.albevan.trajectories.data;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;

import java.util.List;

/**
 * Parses the comma-separated sensor reading into a SensorForceData.
 */
public class SensorForceParser {

    /**
     * Parse a string in the following format and return a SensorForceData instance: FX , FY , FZ (MX , MY , MZ)
     *
     * @param forceRawData the raw string
     * @return the SensorForceData instance or null if an error occurred.
     */
    public SensorForceData parse(String forceRawData) {
        if (forceRawData == null) {
            return null;
        }
        // Commas and parentheses both count as separators, so "1, 2, 3 (4, 5, 6)" gives six
        // tokens. Empty pieces are dropped.
        List<String> values = Splitter.on(CharMatcher.anyOf(",()")).omitEmptyStrings().trimResults().splitToList(forceRawData);
        // Fewer than six tokens yields null. Tokens past the sixth are ignored.
        if (values.size() >= 6)
        {
            try {
                Double forceX = Double.valueOf(values.get(0));
                Double forceY = Double.valueOf(values.get(1));
                Double forceZ = Double.valueOf(values.get(2));
                Double momentX = Double.valueOf(values.get(3));
                Double momentY = Double.valueOf(values.get(4));
                Double momentZ = Double.valueOf(values.get(5));
                return new SensorForceData(forceX, forceY, forceZ, momentX, momentY, momentZ);
            } catch (NumberFormatException ex) {
                // A token that is not a number makes the whole reading unusable.
                return null;
            }
        }
        return null;
    }

}
