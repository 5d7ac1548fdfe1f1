package com.welronix.guaguas.parser;

/**
 * The one setting that points the app at another TITSA server: the Java system property titsa.url
 * (for example http://127.0.0.1:8089/) takes the place of https://movil.titsa.com/ and
 * https://titsa.com/. Without it the real addresses stay.
 */
public final class TitsaUrl {

    public static final String PROPERTY = "titsa.url";

    private TitsaUrl() {
    }

    public static String of(String url) {
        String base = System.getProperty(PROPERTY);
        return base == null ? url : url.replaceFirst("^https://(movil\\.)?titsa\\.com/", base);
    }
}
