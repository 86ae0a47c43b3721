/*
 * Wraps text in a new StringBuilder or joins two strings with Java's + operator.
 */
package common.text;

/**
 * String building shortcuts.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * A null argument is joined as the four letters null.
     */
    public static String concat(String first, String second) {
        return first + second;
    }
}
