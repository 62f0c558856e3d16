/*
 * Shows every challenge level as a vertically scrolling list and starts the level the player taps.
 * MenuLevels owns the canvas, the shared Kinetic scroller and a back button. Each inner
 * LevelScheme keeps one level's place in list coordinates and draws its title, 4x4 board preview
 * and best record by subtracting the scroller's window offset. While the list is shown, one Timer
 * repaints and advances the scroller every 25 ms; showNotify also reloads best records and
 * hideNotify cancels the Timer. Pointer events go to the button, then every level, then the
 * scroller, and a release selects a level only if the pointer moved little vertically.
 */
package views;

import components.Kinetic;

import fonts.TextWriter5;
import fonts.TextWriter7;
import fonts.TextWriter8;

import game.Levels;
import game.State;

import graphics.ImageFactory;

import helpers.StringFormat;
import helpers.Util;
import helpers.Variant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Main;

import sound.Sounds;

import views.components.MenuItem;
import views.components.MenuItemImage;

public class MenuLevels
extends GameCanvas
{

    /**
     * One scheme per challenge, at the index equal to the level id passed to its constructor.
     */
    private LevelScheme levels[];
    private TextWriter5 textWriter5;
    private static final long UI_PERIOD = 25L;
    private static final long LOGIC_PERIOD = 25L;
    private static final int TAP_DRAG_DISTANCE = 20;
    private Timer mTimer;
    private Graphics g;
    private Vector items;
    /**
     * Layout table filled per device variant in init: row 0 holds the schemes' x and the first
     * scheme's top. Row 1 holds the row spacing, board square size, title centre x, title-to-board
     * gap, text line height and gap, digit offsets, blank-square inset and record x. Row 2 holds
     * the back button's position.
     */
    private int variantCoordinates[][];
    private Image iFieldBackground;
    private Image iFieldNull;
    private Image iBackground;
    private TextWriter7 textWriter7;
    private TextWriter8 textWriter8;
    private Kinetic kinetic;
    private MenuItemImage bMenu;
    /**
     * Pointer position at the last press, x then y; pointerReleased compares only the y with the
     * release point.
     */
    private int pressed[];
    private int screenHeight;
    private int tM;

    public MenuLevels()
    {
        super(false);
        setFullScreenMode(true);
        // The Graphics is taken once and reused by every render call, including the inner schemes'
        // drawing.
        g = getGraphics();
        init();
    }

    private void init()
    {
        pressed = new int[2];
        variantCoordinates = new int[20][10];
        // S60 devices get a larger layout; other devices use smaller sizes and a title centre 5
        // pixels left of the screen middle.
        if(Variant.isS60())
        {
            variantCoordinates[0][0] = 122;
            variantCoordinates[0][1] = 20;
            variantCoordinates[1][0] = 195;
            variantCoordinates[1][1] = 29;
            variantCoordinates[1][2] = Variant.getWidth() / 2;
            variantCoordinates[1][3] = 20;
            variantCoordinates[1][4] = 13;
            variantCoordinates[1][5] = 5;
            variantCoordinates[1][6] = 2;
            variantCoordinates[1][7] = 4;
            variantCoordinates[1][8] = 3;
            variantCoordinates[1][9] = 260;
            variantCoordinates[2][0] = -1;
            variantCoordinates[2][1] = 598;
        } else
        {
            variantCoordinates[0][0] = 70;
            variantCoordinates[0][1] = 20;
            variantCoordinates[1][0] = 150;
            variantCoordinates[1][1] = 22;
            variantCoordinates[1][2] = Variant.getWidth() / 2 - 5;
            variantCoordinates[1][3] = 20;
            variantCoordinates[1][4] = 10;
            variantCoordinates[1][5] = 4;
            variantCoordinates[1][6] = 2;
            variantCoordinates[1][7] = 3;
            variantCoordinates[1][8] = 3;
            variantCoordinates[1][9] = 170;
            variantCoordinates[2][0] = -1;
            variantCoordinates[2][1] = 289;
        }
        screenHeight = Variant.getHeight();
        kinetic = new Kinetic() {

            // slow the scroll down by 1/40 per step
            protected int offsetDecrement(int offset)
            {
                // Integer division moves any nonzero offset at least one step toward zero: 400
                // becomes 390, 39 becomes 38, and 1 and -1 become 0, so the glide ends.
                return (39 * offset) / 40;
            }

        }
;
        // The list scrolls from 0 to the full list height minus one screen; for example, with
        // 195-pixel rows, 10 levels and a 640-pixel screen, the limit is 1950 - 640 = 1310.
        kinetic.setMaxOffset(0, variantCoordinates[1][0] * Levels.CHALLENGES_NUMBER - Variant.getHeight());
        // The images are loaded before the schemes below are created, because each LevelScheme
        // reads the field image's width and height in its constructor.
        try
        {
            iFieldBackground = ImageFactory.getInstance().getImage("/game/pause/field.png");
            iFieldNull = ImageFactory.getInstance().getImage("/game/pause/null.png");
            iBackground = ImageFactory.getInstance().getImage("/menu/paper2.png");
        }
        catch(IOException e) { }
        textWriter5 = new TextWriter5();
        textWriter7 = new TextWriter7();
        textWriter8 = new TextWriter8();
        levels = new LevelScheme[Levels.CHALLENGES_NUMBER];
        for(int i = 0; i < Levels.CHALLENGES_NUMBER; i++)
        {
            levels[i] = new LevelScheme(i);
            levels[i].x = variantCoordinates[0][0];
            // Schemes are stacked in list coordinates; on S60, level 2 starts at 2 * 195 + 20 =
            // 410.
            levels[i].y = (i * variantCoordinates[1][0] + variantCoordinates[0][1]);
        }

        items = new Vector();
        bMenu = new MenuItemImage("/buttons/1/menu.png") {

            public void onSelected()
            {
                Sounds.getInstance().play(2);
                Main.getInstance().showMenuGame();
            }

        }
;
        addItem(bMenu, variantCoordinates[2][0], variantCoordinates[2][1]);
    }

    private void addItem(MenuItem item, int x, int y)
    {
        item.setPosition(x, y);
        items.addElement(item);
    }

    public void showNotify()
    {
        mTimer = new Timer();
        // Both tasks share one java.util.Timer, whose single thread runs them one after another,
        // so a repaint never overlaps kinetic.logic.
        mTimer.schedule(new TimerTask() {

            public void run()
            {
                render();
                flushGraphics();
            }

        }
, 0L, UI_PERIOD);
        mTimer.schedule(new TimerTask() {

            public void run()
            {
                logic();
            }

        }
, 0L, LOGIC_PERIOD);
        // Best times and moves are read again each time the list appears, so values changed in
        // State while it was hidden are shown.
        for(int i = 0; i < Levels.CHALLENGES_NUMBER; i++)
            levels[i].reloadRecords();

    }

    public void hideNotify()
    {
        // A cancelled java.util.Timer takes no further tasks, which is why showNotify builds a new
        // one.
        mTimer.cancel();
    }

    final void render()
    {
        // background is tiled vertically and scrolls with the list
        tM = screenHeight - kinetic.getWindowY() % screenHeight;
        // With a 640-pixel screen and window offset 700, 700 % 640 = 60 gives tM = 580: one copy
        // starts at -60 and the next at 580, covering the screen.
        g.drawImage(iBackground, 0, tM - screenHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(iBackground, 0, tM, Graphics.TOP | Graphics.LEFT);
        // Levels are drawn before the items, so the back button stays above the scrolling list.
        for(int i = 0; i < Levels.CHALLENGES_NUMBER; i++)
            levels[i].render();

        int size = items.size();
        for(int i = 0; i < size; i++)
            if(!((MenuItem)items.elementAt(i)).isHidden())
                ((MenuItem)items.elementAt(i)).render(g);

    }

    protected void logic()
    {
        kinetic.logic();
    }

    protected void pointerPressed(int x, int y)
    {
        int size = items.size();
        for(int i = 0; i < size; i++)
            if(!((MenuItem)items.elementAt(i)).isHidden())
                ((MenuItem)items.elementAt(i)).pointerPressed(x, y);

        for(int i = 0; i < Levels.CHALLENGES_NUMBER; i++)
            levels[i].pointerPressed(x, y);

        kinetic.pointerPressed(x, y);
        pressed[0] = x;
        pressed[1] = y;
    }

    protected void pointerDragged(int x, int y)
    {
        kinetic.pointerDragged(x, y);
    }

    protected void pointerReleased(int x, int y)
    {
        int size = items.size();
        for(int i = 0; i < size; i++)
            if(!((MenuItem)items.elementAt(i)).isHidden() && ((MenuItem)items.elementAt(i)).isHighlighted())
                ((MenuItem)items.elementAt(i)).pointerReleased(x, y);

        // only a tap, not a scroll drag, selects a level
        if(Math.abs(pressed[1] - y) <= TAP_DRAG_DISTANCE)
        {
            // A press at y 300 and a release at 315 differ by 15 and count as a tap; a release at
            // 330 differs by 30 and only scrolls.
            for(int i = 0; i < Levels.CHALLENGES_NUMBER; i++)
                levels[i].pointerReleased(x, y);

        }
        // The scroller gets the release last, whether or not the gesture was a tap.
        kinetic.pointerReleased(x, y);
    }

    /**
     * One row of the list. Its x and y are list coordinates set by init, and every draw or hit
     * test converts them to screen coordinates by subtracting kinetic.getWindowY().
     */
    private class LevelScheme
    {

        int id;
        int x;
        int y;
        private int board[];
        private String title;
        private int time;
        private int moves;
        private int width;
        private int height;
        private boolean highlighted;
        private int titleX;
        /**
         * Scratch screen y shared by the draw methods; each method sets it afresh before use.
         */
        private int tY;
        private int tSquareSize;

        LevelScheme(int id)
        {
            titleX = 10;
            this.id = id;
            // Board, title and records come from State by level id; only the records are refreshed
            // later, by reloadRecords.
            board = State.getInstance().getBoard(id);
            title = State.getInstance().getTitle(id);
            time = State.getInstance().getBestTime(id);
            moves = State.getInstance().getBestMoves(id);
            width = iFieldBackground.getWidth();
            height = iFieldBackground.getHeight();
        }

        private boolean isVisible()
        {
            // A scheme counts as visible while its y is less than 100 pixels above the screen top
            // and above the screen bottom: with y 410 and offset 480, 410 + 100 - 480 = 30 > 0, so
            // it is drawn; at offset 510 the result is 0 and it is skipped.
            if(y + 100 - kinetic.getWindowY() > 0 && y - kinetic.getWindowY() < screenHeight)
                return true;
            else
                return false;
        }

        private void renderTitle()
        {
            tY = y - kinetic.getWindowY();
            String lines[] = Util.split(title, "\n");
            if(lines.length > 1)
            {
                // A multi-line title is centred vertically on y: on S60, three lines span 3 * 13 +
                // 2 * 5 = 49 pixels, so drawing starts 24 pixels above y and each line moves down
                // 18.
                tY -= (lines.length * variantCoordinates[1][4] + (lines.length - 1) * variantCoordinates[1][5]) / 2;
                for(int i = 0; i < lines.length; i++)
                {
                    textWriter8.drawCentered(lines[i], g, variantCoordinates[1][2], tY);
                    tY += variantCoordinates[1][4] + variantCoordinates[1][5];
                }

            } else
            {
                textWriter8.drawCentered(title, g, variantCoordinates[1][2], tY);
            }
        }

        private void renderScheme()
        {
            tY = y + variantCoordinates[1][3] - kinetic.getWindowY();
            // Level numbers are shown from 1, although ids start at 0.
            textWriter5.draw("#" + (id + 1), g, titleX, tY + 2);
            g.drawImage(iFieldBackground, x, tY, Graphics.TOP | Graphics.LEFT);
            tSquareSize = variantCoordinates[1][1];
            // The board holds 16 values row by row; positive values are drawn as numbers, and any
            // value of 0 or below as the blank-square image.
            for(int row = 0; row < 4; row++)
            {
                for(int col = 0; col < 4; col++)
                    if(board[row * 4 + col] > 0)
                        textWriter7.drawCentered(String.valueOf(board[row * 4 + col]), g, x + tSquareSize * col + tSquareSize / 2 + variantCoordinates[1][6], tY + tSquareSize * row + tSquareSize / 2 + variantCoordinates[1][7]);
                    else
                        g.drawImage(iFieldNull, x + tSquareSize * col + variantCoordinates[1][8], tY + tSquareSize * row + variantCoordinates[1][8], Graphics.TOP | Graphics.LEFT);

            }

        }

        private void renderRecord()
        {
            tY = y + variantCoordinates[1][3] - kinetic.getWindowY();
            // Time and moves sit right of the board at the variant's record x, with moves one text
            // line below the time.
            textWriter8.draw("Best: " + StringFormat.timeMMSS(time), g, variantCoordinates[1][9], tY + 2);
            textWriter8.draw(moves + " moves", g, variantCoordinates[1][9], tY + 2 + variantCoordinates[1][4] + variantCoordinates[1][5]);
        }

        private boolean isPressed(int pointerX, int pointerY)
        {
            if(isVisible())
            {
                int left = x;
                int right = left + width;
                // The hit box is the field image in screen coordinates, edges included; the title
                // above it does not count.
                int top = y + variantCoordinates[1][3] - kinetic.getWindowY();
                int bottom = top + height;
                if(pointerX >= left && pointerX <= right && pointerY >= top && pointerY <= bottom)
                    return true;
            }
            return false;
        }

        void render()
        {
            if(isVisible())
            {
                // Even and odd ids set slightly different colours on the shared Graphics before
                // drawing.
                if(id % 2 == 0)
                    g.setColor(0xffffffff);
                else
                    g.setColor(0xfff0f0f0);
                renderTitle();
                renderScheme();
                // A best time of 0 or less counts as no record, and nothing is drawn for it.
                if(time > 0)
                    renderRecord();
            }
        }

        void reloadRecords()
        {
            time = State.getInstance().getBestTime(id);
            moves = State.getInstance().getBestMoves(id);
        }

        void pointerPressed(int pointerX, int pointerY)
        {
            // Each press sets the highlight anew, so one left over from an earlier press is cleared.
            highlighted = isPressed(pointerX, pointerY);
        }

        void pointerReleased(int pointerX, int pointerY)
        {
            // A level starts only when both press and release land on this scheme; sliding off it
            // before release does nothing.
            if(highlighted && isPressed(pointerX, pointerY))
            {
                Sounds.getInstance().play(1);
                State.getInstance().startGame(id);
            }
        }
    }


}
