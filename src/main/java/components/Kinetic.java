package components;

/**
 * Kinetic vertical scroll. The window follows a drag; after the release it keeps moving at the
 * drag's last speed, slowed by offsetDecrement each step, and stays within 0 and the max offset.
 */
public class Kinetic {

    private int windowY;
    private int maxY;
    /**
     * Pixels the window moves per logic step.
     */
    private int speed;
    /**
     * Pixels dragged since the last logic step.
     */
    private int dragged;
    private int lastY;
    private boolean pressed;

    /**
     * Only the vertical range is used: the window does not move sideways.
     */
    public void setMaxOffset(int x, int y) {
        maxY = y;
    }

    public int getWindowY() {
        return windowY;
    }

    /**
     * One step, every 25 ms: while the finger is down it samples the drag's speed, afterwards
     * the window glides on.
     */
    public synchronized void logic() {
        if (pressed) {
            speed = dragged;
            dragged = 0;
        } else if (speed != 0) {
            if (!moveWindow(speed)) {
                speed = 0;
            }
            speed = offsetDecrement(speed);
        }
    }

    /**
     * Speed for the next step, given this step's.
     */
    protected int offsetDecrement(int offset) {
        return offset / 2;
    }

    public synchronized void pointerPressed(int x, int y) {
        pressed = true;
        speed = 0;
        dragged = 0;
        lastY = y;
    }

    public synchronized void pointerDragged(int x, int y) {
        // Moving the finger up moves the window down the list.
        moveWindow(lastY - y);
        dragged += lastY - y;
        lastY = y;
    }

    public synchronized void pointerReleased(int x, int y) {
        pressed = false;
        // A drag not yet sampled by a step is the last speed.
        if (dragged != 0) {
            speed = dragged;
            dragged = 0;
        }
    }

    /**
     * Returns false when an end stops the window.
     */
    private boolean moveWindow(int offset) {
        windowY += offset;
        if (windowY < 0) {
            windowY = 0;
            return false;
        }
        if (windowY > maxY) {
            windowY = maxY;
            return false;
        }
        return true;
    }
}
