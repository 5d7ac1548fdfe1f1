package com.welronix.guaguas.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private static final String STOP_SEPARATOR = " - ";

    /**
     * Turns the service's unicode escapes (a backslash, "u" and four hex digits) into their characters.
     */
    public static String decodeUnicode(String text) {
        Matcher m = UNICODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement makes a decoded "$" or backslash go in literally instead of being
            // read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Reads a description "A - B" the other way round: "B - A".
     */
    public static String inverseStop(String desc) {
        // "A - B - C" gives "C - B - A". Without the separator, the text only comes back trimmed.
        String[] stops = desc.split(STOP_SEPARATOR);
        StringBuilder sb = new StringBuilder();
        for (int i = stops.length - 1; i >= 0; i--) {
            sb.append(stops[i].trim());
            if (i > 0) {
                sb.append(STOP_SEPARATOR);
            }
        }
        return sb.toString();
    }

    /**
     * "PLAZA DE ESPAÑA" becomes "Plaza De España"; null stays null.
     */
    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean newWord = true;
        // Lowering uses the default locale. A word starts after any character that is not a letter
        // or digit, so "san-andrés" becomes "San-Andrés".
        for (char c : text.toLowerCase(Locale.getDefault()).toCharArray()) {
            sb.append(newWord ? Character.toUpperCase(c) : c);
            newWord = !Character.isLetterOrDigit(c);
        }
        return sb.toString();
    }
}
