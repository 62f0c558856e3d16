package fonts;

import helpers.Variant;

public class TextWriter5 extends TextWriter {

    protected final void init() {
        setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#");
        if (Variant.isS60()) {
            load("/fonts/font5.png", 26, 26);
            setLetterWidth(16);
            setSpaceWidth(10);
            size.put("A", new Integer(18));
            size.put("M", new Integer(18));
            size.put("I", new Integer(13));
            size.put("J", new Integer(13));
            // Hashtable.put replaces the earlier value, so M ends at 21 here, just as it ends at
            // 16 in the other branch.
            size.put("M", new Integer(21));
        } else {
            load("/fonts/font5.png", 20, 20);
            setLetterWidth(12);
            setSpaceWidth(8);
            size.put("A", new Integer(14));
            size.put("M", new Integer(14));
            size.put("I", new Integer(10));
            size.put("J", new Integer(10));
            size.put("M", new Integer(16));
        }
    }
}
