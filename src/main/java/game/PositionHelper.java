/*
 * Converts between cell indices 0 to 15, read row by row, and either column u and row v or pixel
 * coordinates offset by X_OFFSET and Y_OFFSET; cell 6, for example, is u 2, v 1. detectAndSet sets
 * a chip's cell from its pixel position.
 */
package game;

public class PositionHelper {
    public static final int COLS = 4;

    public static int Y_OFFSET = 81;
    public static int X_OFFSET = 2;

    public static int getX(int position) {
        return X_OFFSET + Chip.WIDTH * (position % COLS);
    }

    public static int getY(int position) {
        return Y_OFFSET + Chip.HEIGHT * (position / COLS);
    }

    public static int getU(int position) {
        return position % COLS;
    }

    public static int getV(int position) {
        return position / COLS;
    }

    public static int getByXY(int x, int y) {
        int u = (x - X_OFFSET) / Chip.WIDTH;
        int v = (y - Y_OFFSET) / Chip.HEIGHT;
        return u + v * COLS;
    }

    public static void detectAndSet(Chip chip) {
        chip.setPosition(getByXY(chip.getX(), chip.getY()));
    }
}
