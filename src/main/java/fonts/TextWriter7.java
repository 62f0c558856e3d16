/*
 * Configures a mixed-case font with digits from font7.png; lowercase letters take frames 0 to 25,
 * uppercase 26 to 51 and digits 52 to 61, and i, l and t are narrower than the default advance.
 */
package fonts;

import helpers.Variant;

public class TextWriter7 extends TextWriter {

    protected final void init() {
        setAlphabet("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
        if (Variant.isS60()) {
            load("/fonts/font7.png", 17, 23);
            setLetterWidth(11);
            setSpaceWidth(9);
            size.put("i", new Integer(9));
            size.put("l", new Integer(9));
            size.put("t", new Integer(9));
        } else {
            load("/fonts/font7.png", 13, 18);
            setLetterWidth(8);
            setSpaceWidth(6);
            size.put("i", new Integer(6));
            size.put("l", new Integer(6));
            size.put("t", new Integer(6));
        }

    }
}
