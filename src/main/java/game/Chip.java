package game;

import graphics.ImageFactory;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One numbered tile. x and y are its pixel coordinates on screen, position its board cell 0..15.
 * Each change of position makes the board rebuild its layout and solved flag.
 */
public class Chip {
    /**
     * Tile size in pixels; Variant.setVariant changes it for S60. The defaults are the S40 values,
     * like PositionHelper's offsets.
     */
    public static int WIDTH = 58;
    public static int HEIGHT = 58;

    public int x;
    public int y;

    private int number;
    private int position;
    private Board board;
    private Image image;

    public Chip(int number, Board board) {
        this.number = number;
        this.board = board;
        // One image per number, like the shadows per cell in Game.
        try {
            image = ImageFactory.getInstance().getImage("/game/chips/" + number + ".png");
        } catch (IOException e) {
        }
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        board.onChipPositionChange();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The right and bottom edges belong to the neighbouring cell.
     */
    public boolean isInside(int pointerX, int pointerY) {
        return pointerX >= x && pointerX < x + WIDTH && pointerY >= y && pointerY < y + HEIGHT;
    }

    public void render(Graphics g) {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
