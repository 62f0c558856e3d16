/*
 * Sets up an uppercase A to Z font from font1.png, picking larger frames and widths when
 * Variant.isS60() is true; I, J and L get narrower advances, such as 13 instead of the default 16
 * on S60.
 */
package fonts;

import helpers.Variant;

public class TextWriter1 extends TextWriter {

    protected final void init() {
        setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        if (Variant.isS60()) {
            load("/fonts/font1.png", 26, 26);
            setLetterWidth(16);
            setSpaceWidth(10);
            size.put("I", new Integer(13));
            size.put("J", new Integer(13));
            size.put("L", new Integer(13));
        } else {
            load("/fonts/font1.png", 20, 20);
            setLetterWidth(12);
            setSpaceWidth(8);
            size.put("I", new Integer(10));
            size.put("J", new Integer(10));
            size.put("L", new Integer(10));
        }
    }

}
