/*
 * Sets up a mixed-case text font with digits and the punctuation : ( ) " - , from font8.png; the
 * 68 alphabet characters map to frames 0 to 67, with a at 0, A at 26, 0 at 52 and the comma at 67.
 * Both branches give characters their own advance widths, with larger cells on S60, and anything
 * absent from the size table, such as a, A, I, J, the digits or -, falls back to the default
 * width.
 */
package fonts;

import helpers.Variant;

public class TextWriter8 extends TextWriter {

    protected final void init() {
        setAlphabet("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:()\"-,");
        if (Variant.isS60()) {
            load("/fonts/font8.png", 14, 23);
            setLetterWidth(8);
            setSpaceWidth(7);

            // Narrow lowercase glyphs: with a 14-pixel frame, i at width 5 is drawn at x - (14 -
            // 5) / 2, which is x - 4.
            size.put("f", new Integer(5));
            size.put("i", new Integer(5));
            size.put("l", new Integer(5));
            size.put("m", new Integer(13));
            size.put("t", new Integer(5));
            size.put("w", new Integer(13));

            // Most capitals get 9, one more than the default 8, and W gets 13; measuring "Mw"
            // gives 9 + 13 = 22.
            size.put("B", new Integer(9));
            size.put("C", new Integer(9));
            size.put("D", new Integer(9));
            size.put("E", new Integer(9));
            size.put("F", new Integer(9));
            size.put("G", new Integer(9));
            size.put("H", new Integer(9));
            size.put("K", new Integer(9));
            size.put("L", new Integer(9));
            size.put("M", new Integer(9));
            size.put("N", new Integer(9));
            size.put("O", new Integer(9));
            size.put("P", new Integer(9));
            size.put("Q", new Integer(9));
            size.put("R", new Integer(9));
            size.put("S", new Integer(9));
            size.put("T", new Integer(9));
            size.put("U", new Integer(9));
            size.put("V", new Integer(9));
            size.put("W", new Integer(13));
            size.put("X", new Integer(9));
            size.put("Y", new Integer(9));
            size.put("Z", new Integer(9));

            // Punctuation advances by 5; - is not listed, so it uses the default 8.
            size.put(":", new Integer(5));
            size.put("(", new Integer(5));
            size.put(")", new Integer(5));
            size.put("\"", new Integer(5));
            size.put(",", new Integer(5));
        } else {
            // Each width in this branch is lower than its S60 counterpart; for example, f drops
            // from 5 to 4 and W from 13 to 10.
            load("/fonts/font8.png", 11, 18);
            setLetterWidth(6);
            setSpaceWidth(5);

            size.put("f", new Integer(4));
            size.put("i", new Integer(4));
            size.put("l", new Integer(4));
            size.put("m", new Integer(10));
            size.put("t", new Integer(4));
            size.put("w", new Integer(10));

            size.put("B", new Integer(8));
            size.put("C", new Integer(8));
            size.put("D", new Integer(8));
            size.put("E", new Integer(8));
            size.put("F", new Integer(8));
            size.put("G", new Integer(8));
            size.put("H", new Integer(8));
            size.put("K", new Integer(8));
            size.put("L", new Integer(8));
            size.put("M", new Integer(8));
            size.put("N", new Integer(8));
            size.put("O", new Integer(8));
            size.put("P", new Integer(8));
            size.put("Q", new Integer(8));
            size.put("R", new Integer(8));
            size.put("S", new Integer(8));
            size.put("T", new Integer(8));
            size.put("U", new Integer(8));
            size.put("V", new Integer(8));
            size.put("W", new Integer(10));
            size.put("X", new Integer(8));
            size.put("Y", new Integer(8));
            size.put("Z", new Integer(8));

            size.put(":", new Integer(4));
            size.put("(", new Integer(4));
            size.put(")", new Integer(4));
            size.put("\"", new Integer(4));
            size.put(",", new Integer(4));
        }
    }
}
