/*
 * Turns a millisecond count into a minutes:seconds string, either zero-padded or with leading
 * minute zeros replaced by spaces.
 */
package helpers;

/**
 * String formatter
 */
public class StringFormat {
    /**
     * Time to string (mm:ss)
     * @param milliseconds Time in milliseconds
     * @return String
     */
    public static String timeMMSS(int milliseconds) {
        // Clamps to 5999000 ms, which is 99:59, so minutes never need a third digit; negative
        // input becomes 00:00.
        if (milliseconds > 5999000) {
            milliseconds = 5999000;
        } else if (milliseconds < 0) {
            milliseconds = 0;
        }

        // For example, 754000 ms gives 12 minutes and 34 seconds, so the result is 12:34; 65000 ms
        // gives 01:05.
        int minutes = milliseconds / (1000*60);
        int seconds = (milliseconds / 1000) % 60;
        if (minutes < 10 && seconds < 10) {
            return "0" + minutes + ":0" + seconds;
        } else if (minutes < 10 && seconds >= 10) {
            return "0" + minutes + ":" + seconds;
        } else if (minutes >= 10 && seconds < 10) {
            return minutes + ":0" + seconds;
        }
        return minutes + ":" + seconds;
    }

    /**
     * Time to string (mm:ss, leading minute zeros shown as spaces)
     * @param milliseconds Time in milliseconds
     * @return String
     */
    public static String timeMMSSSpaced(int milliseconds) {
        if (milliseconds > 5999000) {
            milliseconds = 5999000;
        } else if (milliseconds < 0) {
            milliseconds = 0;
        }

        int minutes = milliseconds / (1000*60);
        int seconds = (milliseconds / 1000) % 60;
        // Zero minutes print as two spaces, so 5000 ms gives "  :05"; single-digit minutes get one
        // space, so 65000 ms gives " 1:05".
        if (minutes == 0 && seconds < 10) {
            return "  :0" + seconds;
        } else if (minutes == 0 && seconds >= 10) {
            return "  :" + seconds;
        } else if (minutes < 10 && seconds < 10) {
            return " " + minutes + ":0" + seconds;
        } else if (minutes < 10 && seconds >= 10) {
            return " " + minutes + ":" + seconds;
        } else if (minutes >= 10 && seconds < 10) {
            return minutes + ":0" + seconds;
        }
        return minutes + ":" + seconds;
    }
}
