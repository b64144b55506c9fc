/*
 * Fixed list of supported languages. Each tag is a BCP 47 form that LocaleUtils passes to
 * Locale.forLanguageTag; some carry a region, such as pt-BR and zh-HK, and others only a language.
 */
package com.pritarel.common.utils;

/**
 * The app's languages, each with the language tag that is saved for it.
 */
public enum LanguageType {
    CHINESE("zh-CN"),
    ENGLISH("en"),
    FRANCE("fr"),
    GERMANY("de"),
    ITALY("it"),
    JAPAN("ja"),
    KOREA("ko"),
    PORTUGAL("pt-BR"),
    RUSSIA("ru"),
    SPAIN("es"),
    THAILAND("th"),
    HONGKONG("zh-HK");

    private final String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
