package com.albevan.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the library, from the bundle com/albevan/i18n/UrcapExt*.properties for the default
 * locale. Static, so it works where no injection is available.
 */
public class UrcapExtI18nManager {
    private static final String BUNDLE_NAME = "com.albevan.i18n.UrcapExt"; //NOI18N

    private UrcapExtI18nManager() {
    }

    public static String translate(String key) {
        // Looked up on each call with the locale current at that moment. A missing key throws
        // MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(),
                UrcapExtI18nManager.class.getClassLoader()).getString(key);
    }
}
