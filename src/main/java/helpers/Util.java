package helpers;

import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public class Util {

    /**
     * Splits at every occurrence of separator: "a\nb" gives {"a", "b"}, a string without it gives
     * itself alone.
     */
    public static String[] split(String string, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = string.indexOf(separator, start)) != -1) {
            parts.addElement(string.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(string.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
