package helpers;

import game.Chip;
import game.PositionHelper;

/**
 * Variant definition.
 */
public class Variant {
    /**
     * Application property read by Main; its value must be the integer of S40 or S60.
     */
    public static final String VARIANT_PROPERTY = "X-Variant";
    public static final String OVI_URL = "http://store.ovi.com/content/285327";
    public static final String OVI_FREE_URL = "http://store.ovi.com/content/293379";
    public static final String OVI_PUBLISHER_URL
        = "http://store.ovi.com/publisher/Alex%20Sample/";
    
    /**
     * Defaults to 0, which is S40, until setVariant runs.
     */
    private static int variant;

    /**
     * S40 variant
     */
    public static final int S40 = 0;
    /**
     * S60 variant
     */
    public static final int S60 = 1;
    /**
     * Demo?
     */
    private static boolean demo;
    /**
     * Is free version
     */
    private static boolean free;

    /**
     * Getter
     * @return Variant, one of (S40, S60)
     */
    public static int getVariant() {
        return variant;
    }

    /**
     * Setter
     * @param v Variant value, one of (S40, S60)
     */
    public static void setVariant(int v) {
        // Also sets the chip size and layout offsets in Chip and PositionHelper, so it must run
        // before those values are read.
        variant = v;

        if (variant == S60) {
            Chip.WIDTH = 86;
            Chip.HEIGHT = 86;
            PositionHelper.X_OFFSET = 5;
            PositionHelper.Y_OFFSET = 166;
        } else {
            Chip.WIDTH = 58;
            Chip.HEIGHT = 58;
            PositionHelper.X_OFFSET = 2;
            PositionHelper.Y_OFFSET = 81;
        }
    }

    /**
     * Is S60 variant
     * @return True if S60
     */
    public static boolean isS60() {
        return variant == S60;
    }

    /**
     * Get width
     * @return Width in pixels
     */
    public static int getWidth() {
        // Must match the sizes Fader fixes at construction.
        return variant == S60 ? 360 : 240;
    }

    /**
     * Get height
     * @return Height in pixels
     */
    public static int getHeight() {
        return variant == S60 ? 640 : 320;
    }

    /**
     * Is demo version
     * @return Demo?
     */
    public static boolean isDemo() {
        return demo;
    }

    /**
     * Demo setter
     * @param demo Is demo?
     */
    public static void setDemo(boolean demo) {
        Variant.demo = demo;
    }

    /**
     * Is free version
     * @return Is free?
     */
    public static boolean isFree() {
        return free;
    }

    /**
     * Free setter
     * @param free Is free?
     */
    public static void setFree(boolean free) {
        Variant.free = free;
    }
}
