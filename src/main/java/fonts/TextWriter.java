/*
 * Paints strings in a bitmap font whose Sprite frames follow the order of an alphabet string, and
 * measures them with per-character widths. Each subclass sets the alphabet, the frame size, the
 * default and space widths and the size table from init(), which the constructor calls, and must
 * call load() there before anything is drawn. drawCentered sums the widths, then hands the shifted
 * origin to draw.
 */
package fonts;

import graphics.ImageFactory;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class TextWriter {
    private Sprite sprite;
    private String tSpace = " ";

    private int frameHeight;
    private int frameWidth;

    private int spaceWidth;
    private int defaultWidth;
    private String alphabet;

    /**
     * Scratch values reused by every draw and drawCentered call, so one instance should paint one
     * string at a time.
     */
    private String tLetter;
    private int tPosition;

    private int tLen;
    private int tLetterWidth;
    private int tTextWidth;

    public TextWriter() {
        init();
    }

    // идинственный метод, котора€ грузит графику
    protected void load(String path, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        try {
            sprite = ImageFactory.getInstance().getSprite(path, frameWidth, frameHeight);
        } catch( IOException e) {
            /* do nothing */
        }
    }

    protected abstract void init();

    /**
     * Advance widths keyed by one-character strings; this initializer runs during TextWriter
     * construction before the constructor body calls init(), so a subclass init can already fill
     * it.
     */
    protected Hashtable size = new Hashtable();

    /**
     * Lookup order is the size table, then the space, then defaultWidth, so a character outside
     * the alphabet still measures as defaultWidth here.
     */
    private int getLetterWidth(String ch) {
        if( size.containsKey(ch))
            return ((Integer) size.get(ch)).intValue();
        if ( tSpace.equals(ch) )
            return spaceWidth;
        return defaultWidth;
    }

    protected int getSpaceWidth() {
        return this.spaceWidth;
    }

    protected void setSpaceWidth( int w ) {
        this.spaceWidth = w;
    }

    protected void setLetterWidth( int w ) {
        this.defaultWidth = w;
    }

    protected void setAlphabet( String alphabet ) {
        this.alphabet = alphabet;
    }

    public int getStringWidth(String string) {
        int width = 0;
        final int length = string.length();
        for( int i = 0; i < length; i++ ) {
            width += getLetterWidth(string.substring(i, i + 1));
        }
        return width;
    }

    public void draw(String string, Graphics graphics, int x, int y) {
        tLen = string.length();
        tLetterWidth = 0;
        tLetter = null;
        for( int i = 0; i < tLen; i++ ) {
            tLetter = string.substring(i, i + 1);
            // A space only advances x, and a character missing from the alphabet is skipped
            // without advancing.
            if( tSpace.equals(tLetter)) {
                x += spaceWidth;
            } else {
                tPosition = alphabet.indexOf(tLetter);
                if( tPosition != -1 ) {
                    sprite.setFrame(tPosition);
                    tLetterWidth = getLetterWidth(tLetter);
                    // Shifts the cell left by half its unused width so the glyph sits inside its
                    // advance; with a 20-pixel frame and a 10-pixel letter the sprite goes to x -
                    // 5.
                    sprite.setRefPixelPosition(x - (getFrameWidth() - tLetterWidth) / 2, y);
                    sprite.paint(graphics);
                    x += tLetterWidth;
                }
            }
        }
    }

    public void drawCentered(String string, Graphics graphics, int x, int y) {
        // Example: two glyphs of width 12 sum to 24, so drawing starts at x - 12, and y moves up
        // by half the frame height.
        tTextWidth = 0;
        tLen = string.length();
        tLetter = null;
        // тут считаем размеры, здесьже тлен
        for( int i = 0; i < tLen; i++ ) {
            tLetter = string.substring(i, i + 1);
            tTextWidth += getLetterWidth(tLetter);
        }
        // теперь рисуем
        draw(string, graphics, x - tTextWidth / 2, y - getFrameHeight() / 2);
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }
}
