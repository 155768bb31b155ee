/*
 * Holds the library's static fixed values; SUPPORTED_LANGUAGES lists two-letter codes with "en"
 * first.
 */
package com.soltara.weatherlib.util;

/**
 * The library's fixed values.
 */
public final class Constants {
    /** Languages the weather service answers in; the first match of the system language wins. */
    public static final String[] SUPPORTED_LANGUAGES = {
            "en", "ar", "bg", "ca", "cs", "da", "de", "el", "es", "et", "fa", "fi", "fr", "he",
            "hi", "hr", "hu", "id", "it", "ja", "kk", "ko", "lt", "lv", "ms", "nb", "nl", "pl",
            "pt", "ro", "ru", "sk", "sl", "sr", "sv", "th", "tr", "uk", "ur", "vi", "zh"};

    /**
     * Private so the class is used only through its static fields.
     */
    private Constants() {
    }
}
