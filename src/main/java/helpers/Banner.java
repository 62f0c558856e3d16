/*
 * Shows one ad banner that slides up from the bottom edge of the screen and opens its link on tap.
 * After startNetwork, load fetches a Vector of image and link on a background thread.
 * startAnimation copies that pair into the fields and places the banner below the screen, animate
 * raises it step by step, and render draws it and records the time. A timer thread calls
 * updateBanner every ten seconds and refetches once the banner has gone undrawn for more than five
 * minutes.
 */
package helpers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import InneractiveSDK.IADView;

import main.Main;

public class Banner {
    private static final long BANNER_LIFETIME = 5 * 60 * 1000;
    private static final long UPDATE_BANNER_PERIOD = 10 * 1000;
    private static Banner self = null;
    private Image image;
    private String url;
    private int width;
    private int height;
    /**
     * Filled by the fetch thread; startAnimation reads element 0 as the Image and element 1 as the
     * link String.
     */
    Vector data;
    private boolean networkStarted;
    private boolean animationStarted;
    private boolean pressed;
    private int x;
    private int y;
    private int y0; //initial Y coordinate
    private int y1; //destination Y coordinate
    private int decrement = 10;
    private int yOffset = 20;

    /**
     * Time of the last draw; zero means nothing has been drawn since the last refetch, which keeps
     * updateBanner from refetching again.
     */
    private long lastRendered;
    private Timer mTimer;

    /**
     * Get singleton instance
     * @return Instance
     */
    public static Banner getInstance() {
        if (self == null) {
            self = new Banner();
        }
        return self;
    }

    /**
     * Constructor
     */
    private Banner() {
        x = Variant.getWidth();
        y = Variant.getHeight();

        // networkStarted is still false here, so no fetch starts; the first one comes from
        // startNetwork.
        load();
        TimerTask mRequestRunnable = new TimerTask() {
            public void run() {
                updateBanner();
            }
        };
        mTimer = new Timer();
        // The first run is immediate, then one every 10000 ms on the timer's own thread.
        mTimer.schedule(mRequestRunnable, 0, UPDATE_BANNER_PERIOD);
    }


    private void load() {
        if (networkStarted) {
            new Thread() {
                public void run() {
                    data = IADView.getBannerAdData(Main.getInstance());
                }
            }.start();
        }
    }

    /**
     * Banner pressed check
     * @param x X coordinate
     * @param y Y coordinate
     * @return True if pressed
     */
    private boolean isPressed(int x, int y) {
        if (
            x >= this.x &&
            x <= this.x + width &&
            y >= this.y &&
            y <= this.y + height
        ) {
            return true;
        }
        return false;
    }

    /**
     * Update method
     */
    final void updateBanner() {
        // render refreshes lastRendered on every frame, so this fires only after more than 300000
        // ms without a draw.
        if (lastRendered != 0
            && System.currentTimeMillis() - lastRendered > BANNER_LIFETIME)
        {
            lastRendered = 0;
            load();
        }
    }

    /**
     * Animate
     */
    public void animate() {
        if (animationStarted && image != null) {
            // Moves up by decrement per call and stops at y1. For example, on a 240x320 screen
            // with a 50 px image and yOffset 20, y runs from 320 to 250 in seven calls.
            if (y > y1) {
                y = Math.max(y - decrement, y1);
            }
            if (y <= y1) {
                y = y1;
                animationStarted = false;
            }
        }
    }

    /**
     * Render banner
     * @param g graphics
     */
    public void render(Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            lastRendered = System.currentTimeMillis();
        }
    }

    /**
     * Pointer pressed
     * @param x1 X coordinate
     * @param y1 Y coordinate
     */
    public void pointerPressed(int x1, int y1) {
        if (isPressed(x1, y1)) {
            pressed = true;
        }
    }

    /**
     * Pointer released
     * @param x1 X coordinate
     * @param y1 Y coordinate
     */
    public void pointerReleased(int x1, int y1) {
        // A tap counts only when both press and release fall inside the banner; pressed is cleared
        // on every release.
        if (pressed && isPressed(x1, y1) && url != null) {
            try {
                Main.getInstance().platformRequest(url);
            } catch (ConnectionNotFoundException e) {
            }
        }
        pressed = false;
    }

    /**
     * Start animation
     */
    public synchronized void startAnimation() {
        if (data != null) {
            image = (Image) data.elementAt(0);
            url = (String)data.elementAt(1);
            width = image.getWidth();
            height = image.getHeight();
            x = (Variant.getWidth() - width) / 2;
            y1 = Variant.getHeight() - height - yOffset;
            y0 = Variant.getHeight();
            y = y0;
            animationStarted = true;
        } else {
            image = null;
            url = null;
            width = 0;
            height = 0;
            y = 0;
            x = 0;
            y0 = 0;
            y1 = 0;
            animationStarted = false;
        }
    }

    /**
     * Sets the offset from bottom
     * @param yOffset offset from bottom
     */
    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Start network
     */
    public void startNetwork() {
        networkStarted = true;
        load();
    }
}
