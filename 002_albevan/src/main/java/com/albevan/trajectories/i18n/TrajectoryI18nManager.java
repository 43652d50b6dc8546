package com.albevan.trajectories.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the URCap, from the bundle com/albevan/trajectories/i18n/Trajectory*.properties for the
 * default locale. Static, so it works in static initializers.
 */
public class TrajectoryI18nManager {
    private static final String BUNDLE_NAME = "com.albevan.trajectories.i18n.Trajectory"; //NOI18N

    private TrajectoryI18nManager() {
    }

    public static String translate(String key) {
        // Looks the bundle up through this class's own loader, where the properties sit beside the
        // class; an unknown key throws MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(),
                TrajectoryI18nManager.class.getClassLoader()).getString(key);
    }
}
