/*
 * Fixed table of supported languages. Each entry pairs a bare language code with a
 * region-qualified tag and a two-letter country code, and a lookup maps the bare code back to its
 * entry.
 */
package com.velreza.handyman.utl;

public enum LanguageUTL {
    LANGUAGE_NORSK("no", "nb-NO", "NO"),
    LANGUAGE_SVENSKA("sv", "sv-SE", "SE"),
    LANGUAGE_DANSK("da", "da-DK", "DK"),
    LANGUAGE_DEUTSCH("de", "de-DE", "DE"),
    LANGUAGE_ENGLISH("en", "en-GB", "UK"),
    LANGUAGE_FRANCIAS("fr", "fr-BE", "BE"),
    LANGUAGE_NIDERLANDS("nl", "nl-BE", "BE"),
    LANGUAGE_FINISH("fi", "fi-FI", "FI"),
    LANGUAGE_HUNGARIAN("hu", "hu-HU", "HU"),
    LANGUAGE_ITALIAN("it", "it-IT", "IT"),
    LANGUAGE_SPANISH("es", "es-ES", "ES");

    /**
     * language is the key getInstance matches on. shortLanguageCode is not unique, since French
     * and Dutch both use BE, so it cannot serve as a key.
     */
    private String language;
    private String languageCode;
    private String shortLanguageCode;

    LanguageUTL(String language, String languageCode, String shortLanguageCode){
        this.language = language;
        this.languageCode = languageCode;
        this.shortLanguageCode = shortLanguageCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getShortLanguageCode() {
        return shortLanguageCode;
    }

    /**
     * Tests each entry's language in declaration order, ignoring case, and returns the first
     * match, e.g. "DE" gives LANGUAGE_DEUTSCH; an unknown or null code gives null, which callers
     * must handle.
     */
    public static LanguageUTL getInstance(String language) {
        return LANGUAGE_NORSK.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_NORSK :
               LANGUAGE_SVENSKA.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_SVENSKA :
               LANGUAGE_DANSK.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_DANSK :
               LANGUAGE_DEUTSCH.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_DEUTSCH :
               LANGUAGE_ENGLISH.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_ENGLISH :
               LANGUAGE_FRANCIAS.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_FRANCIAS :
               LANGUAGE_NIDERLANDS.getLanguage().equalsIgnoreCase(language)  ? LANGUAGE_NIDERLANDS :
               LANGUAGE_FINISH.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_FINISH :
               LANGUAGE_HUNGARIAN.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_HUNGARIAN :
               LANGUAGE_ITALIAN.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_ITALIAN :
               LANGUAGE_SPANISH.getLanguage().equalsIgnoreCase(language) ? LANGUAGE_SPANISH : null;
    }
}
