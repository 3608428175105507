package app.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** Joins path and query strings. */
public final class PathUtils {
    private PathUtils() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /** A builder that starts with {@code start}; callers append a name. */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** {@code a + n1 + b + n2 + c} in a builder; callers append more. */
    public static StringBuilder builder(String a, int n1, String b, int n2, String c) {
        return new StringBuilder(a).append(n1).append(b).append(n2).append(c);
    }

    /** Splits at the one delimiter given; empty parts are kept. */
    public static List<String> split(String text, String[] delimiters) {
        return Arrays.asList(text.split(Pattern.quote(delimiters[0]), -1));
    }
}
