package graphics;

import helpers.Variant;

import javax.microedition.lcdui.Graphics;

/**
 * Fade transition
 */
public class Fader {
    /**
     * One int per screen pixel. It is refilled only when the fade colour changes.
     */
    private int[] rgb;
    private int from;
    private int to;
    private int current;
    private long start;
    private long duration;
    private long time;
    /**
     * Single shared instance: the buffer is sized once, from the variant active at first
     * getInstance.
     */
    private static Fader self = null;

    private final int width;
    private final int height;
    private final int size;

    /**
     * Constructor
     */
    private Fader() {
        if (Variant.isS60()) {
            width = 360;
            height = 640;
        } else {
            width = 240;
            height = 320;
        }
        // Must match Variant.getWidth/getHeight, so Variant has to be set before the first
        // getInstance. For S40 this is 240*320 = 76800 ints.
        size = width * height;
        rgb = new int[size];
    }

    public static Fader getInstance() {
        if (self == null) {
            self = new Fader();
        }
        return self;
    }

    /**
     * Fill array with value
     * @param a Array
     * @param val Value to fill
     */
    private void arrayFill(int[] a, int val) {
        int len = a.length;
        if (len > 0) {
            a[0] = val;
        }
        int i;
        // Doubles the filled prefix on each pass. For 76800 entries that is 17 arraycopy calls,
        // with i = 1, 2, 4, ..., 65536, instead of 76800 stores.
        for (i = 1; i < len; i += i) {
            System.arraycopy( a, 0, a, i,
                    ((len - i) < i) ? (len - i) : i);
        }
    }

    /**
     * Draw fader
     * @param g Graphics
     * @param color Fade color
     */
    private void draw(Graphics g, int color) {
        // rgb[0] holds the last fill colour, so an unchanged colour skips the refill.
        if (rgb[0] != color) {
            arrayFill(rgb, color);
        }
        g.drawRGB(rgb, 0, width, 0, 0, width, height, true);
    }

    /**
     * Reset fader animation
     */
    public void reset() {
        start = 0;
    }

    /**
     * Render fader
     * @param g Graphics
     */
    public void render(Graphics g) {
        // start == 0 marks a fresh run after reset(), and the first frame draws exactly 'from'.
        if (start == 0) {
            start = System.currentTimeMillis();
            current = from;
        } else if (
                (from < to && current < to)
                ||
                (from > to && current > to)
        ) {
            time = System.currentTimeMillis();
            // Linear in elapsed time, with integer math. For 0 to 255 over 500 ms at 250 ms:
            // 255*250/500 = 127. Duration must be non-zero.
            current = from + (to - from) * (int)(time - start) / (int)duration;
            // Late frames overshoot, so the value is clamped to 'to'.
            if (
                    (from < to && current > to)
                            ||
                    (from > to && current < to)
            ) {
                current = to;
            }
        }
        // Only the alpha byte is set, so this is black at opacity 'current'. From and to are meant
        // to be 0..255: 128 gives 0x80000000. A clear fader draws nothing: MicroEmulator's drawRGB
        // copies the pixels without blending them, so clear black would blank the screen.
        if (current != 0) {
            draw(g, current << 24);
        }
    }

    /**
     * Start opacity
     * @return Start opacity
     */
    public int getFrom() {
        return from;
    }

    /**
     * Start opacity
     * @param from Start opacity
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * End opacity
     * @return End opacity
     */
    public int getTo() {
        return to;
    }

    /**
     * End opacity
     * @param to End opacity
     */
    public void setTo(int to) {
        this.to = to;
    }

    /**
     * Get animation duration
     * @return Animation duration in milliseconds
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Set animation duration
     * @param duration Animation duration in milliseconds
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Is fading ended
     * @return True if ended
     */
    public boolean isEnded() {
        // Between reset() and the next render, start is 0, so this reports true.
        return System.currentTimeMillis() - start > duration;
    }

}
