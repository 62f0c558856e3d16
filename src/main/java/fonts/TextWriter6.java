/*
 * Sets up one lowercase and digit font with no S60 branch: 12 by 18 cells, 8-pixel advances, and 6
 * for i, l and t.
 */
package fonts;

public class TextWriter6 extends TextWriter {

    protected final void init() {
        setAlphabet("abcdefghijklmnopqrstuvwxyz0123456789");
        load("/fonts/font6.png", 12, 18);
        setLetterWidth(8);
        setSpaceWidth(8);

        size.put("i", new Integer(6));
        size.put("l", new Integer(6));
        size.put("t", new Integer(6));
    }
}
