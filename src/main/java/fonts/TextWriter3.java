/*
 * Holds a single glyph, 8, in frame 0; draw skips every other character except a space, which
 * advances by the full cell width.
 */
package fonts;

import helpers.Variant;

public class TextWriter3 extends TextWriter {

    protected final void init() {
        setAlphabet("8");
        if (Variant.isS60()) {
            load("/fonts/font3.png", 26, 45);
            setLetterWidth(26);
            setSpaceWidth(26);
        } else {
            load("/fonts/font3.png", 20, 35);
            setLetterWidth(20);
            setSpaceWidth(20);
        }
    }

}
