/*
 * Provides a fixed-width font of digits and a colon, where the space equals the glyph width, so a
 * space keeps later digits on the same columns.
 */
package fonts;

import helpers.Variant;

public class TextWriter2 extends TextWriter {

    protected final void init() {
        setAlphabet("0123456789:");
        if (Variant.isS60()) {
            load("/fonts/font2.png", 26, 45);
            setLetterWidth(26);
            setSpaceWidth(26);
        } else {
            load("/fonts/font2.png", 20, 35);
            setLetterWidth(20);
            setSpaceWidth(20);
        }
    }

}
