/*
 * Sets up a small font of letters, digits and the characters : / - whose alphabet positions give
 * frames 0 to 38; M takes the whole cell width while : and / are narrower than the default.
 */
package fonts;

import helpers.Variant;

public class TextWriter4 extends TextWriter {

        protected final void init() {
            setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:/-");
            if (Variant.isS60()) {
                load("/fonts/font4.png", 13, 12);
                setLetterWidth(8);
                setSpaceWidth(4);
                size.put("M", new Integer(13));
                size.put(":", new Integer(5));
                size.put("/", new Integer(5));
            } else {
                load("/fonts/font4.png", 10, 9);
                setLetterWidth(6);
                setSpaceWidth(3);
                size.put("M", new Integer(10));
                size.put(":", new Integer(4));
                size.put("/", new Integer(4));
            }
        }

}
