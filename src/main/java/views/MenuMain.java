/*
 * Shows the main menu: a background, five image buttons placed per device variant, an optional
 * banner and a fade-in. The buttons are built once in initItems. On each appearance, showNotify
 * decides whether the continue button and banner show, restarts the fade, and starts a Timer that
 * repaints every 25 ms and animates the banner every 50 ms until hideNotify cancels it. Pointer
 * presses and releases go to the banner first and then to each visible button.
 */
package views;

import fonts.TextWriter1;

import game.State;

import graphics.Fader;
import graphics.ImageFactory;

import helpers.Banner;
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

public class MenuMain
extends GameCanvas
{

    public static final int UI_PERIOD = 25;
    private static final long LOGIC_PERIOD = 50L;
    private Image iBackground;
    private Timer mTimer;
    private Graphics g;
    private Vector items;
    private MenuItemImage continueItem;
    /**
     * Top-left positions of the five buttons, one row each. S60 spaces them 60 pixels apart from y
     * 260; other devices space them 42 or 43 apart from y 104.
     */
    private int variantCoordinates[][];
    private Fader fader;
    private Banner banner;
    /**
     * Set in showNotify only while State reports a started game; both logic and render check it.
     */
    private boolean showBanner;

    public MenuMain()
    {
        super(false);
        showBanner = false;
        setFullScreenMode(true);
        try
        {
            iBackground = ImageFactory.getInstance().getImage("/menu/bg.png");
        }
        catch(IOException e) { }
        g = getGraphics();
        initItems();
    }

    private void initItems()
    {
        TextWriter1 writer = new TextWriter1();
        variantCoordinates = new int[6][2];
        if(Variant.isS60())
        {
            variantCoordinates[0][0] = 60;
            variantCoordinates[0][1] = 260;
            variantCoordinates[1][0] = 60;
            variantCoordinates[1][1] = 320;
            variantCoordinates[2][0] = 60;
            variantCoordinates[2][1] = 380;
            variantCoordinates[3][0] = 60;
            variantCoordinates[3][1] = 440;
            variantCoordinates[4][0] = 60;
            variantCoordinates[4][1] = 500;
        } else
        {
            variantCoordinates[0][0] = 30;
            variantCoordinates[0][1] = 104;
            variantCoordinates[1][0] = 30;
            variantCoordinates[1][1] = 147;
            variantCoordinates[2][0] = 29;
            variantCoordinates[2][1] = 189;
            variantCoordinates[3][0] = 28;
            variantCoordinates[3][1] = 231;
            variantCoordinates[4][0] = 27;
            variantCoordinates[4][1] = 273;
        }
        fader = Fader.getInstance();
        banner = Banner.getInstance();
        banner.setYOffset(18);
        items = new Vector();
        continueItem = new MenuItemImage("/buttons/1.png", "/buttons/1h.png", "CONTINUE", writer) {

            public void onSelected()
            {
                // Continue resumes a running game or else loads a saved one. With neither, it
                // hides itself, since showNotify only ever unhides it.
                if(State.getInstance().isStarted())
                {
                    Sounds.getInstance().play(1);
                    Main.getInstance().showGame();
                } else
                if(State.getInstance().isSaved())
                    State.getInstance().startSavedGame();
                else
                    setHidden(true);
            }

        }
;
        // Stays hidden until showNotify finds a started or saved game.
        continueItem.setHidden(true);
        addItem(continueItem, variantCoordinates[0][0], variantCoordinates[0][1]);
        addItem(new MenuItemImage("/buttons/2.png", "/buttons/2h.png", "NEW GAME", writer) {

            public void onSelected()
            {
                Sounds.getInstance().play(1);
                Main.getInstance().showMenuGame();
            }

        }
, variantCoordinates[1][0], variantCoordinates[1][1]);
        addItem(new MenuItemImage("/buttons/3.png", "/buttons/3h.png", "OPTIONS", writer) {

            public void onSelected()
            {
                Sounds.getInstance().play(1);
                Main.getInstance().showMenuOptions();
            }

        }
, variantCoordinates[2][0], variantCoordinates[2][1]);
        addItem(new MenuItemImage("/buttons/4.png", "/buttons/4h.png", "ABOUT", writer) {

            public void onSelected()
            {
                Sounds.getInstance().play(1);
                Main.getInstance().showAbout();
            }

        }
, variantCoordinates[3][0], variantCoordinates[3][1]);
        addItem(new MenuItemImage("/buttons/5.png", "/buttons/5h.png", "EXIT", writer) {

            public void onSelected()
            {
                Sounds.getInstance().play(1);
                Main.getInstance().exit();
            }

        }
, variantCoordinates[4][0], variantCoordinates[4][1]);
    }

    private void addItem(MenuItem item, int x, int y)
    {
        item.setPosition(x, y);
        items.addElement(item);
    }

    public void showNotify()
    {
        // fade in from black
        fader.setDuration(300L);
        // The fade starts at 255 and goes to 0 over 300 ms; reset restarts it, and its first frame
        // is drawn before the Timer begins repainting.
        fader.setFrom(255);
        fader.setTo(0);
        fader.reset();
        fader.render(g);
        if(State.getInstance().isStarted() || State.getInstance().isSaved())
            continueItem.setHidden(false);
        // Cleared on every appearance, so the banner shows only while a game is started.
        showBanner = false;
        if(State.getInstance().isStarted())
        {
            showBanner = true;
            banner.startAnimation();
        }
        // A new Timer is needed each time, because hideNotify cancels the old one and a cancelled
        // java.util.Timer takes no further tasks.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            public void run()
            {
                render();
                flushGraphics();
            }

        }
, 0L, UI_PERIOD);
        // Logic runs at half the repaint rate, so the banner advances about once every two frames.
        mTimer.schedule(new TimerTask() {

            public void run()
            {
                logic();
            }

        }
, 0L, LOGIC_PERIOD);
    }

    public void hideNotify()
    {
        mTimer.cancel();
    }

    final void logic()
    {
        if(showBanner)
            banner.animate();
    }

    final void render()
    {
        // The full background is redrawn every frame, which covers the previous frame.
        g.drawImage(iBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        int size = items.size();
        for(int i = 0; i < size; i++)
            if(!((MenuItem)items.elementAt(i)).isHidden())
                ((MenuItem)items.elementAt(i)).render(g);

        if(showBanner)
            banner.render(g);
        // The fader is drawn last, so the fade covers the buttons and banner alike.
        fader.render(g);
    }

    protected void pointerPressed(int x, int y)
    {
        // The banner receives every press, even while it is not shown.
        banner.pointerPressed(x, y);
        int size = items.size();
        for(int i = 0; i < size; i++)
            if(!((MenuItem)items.elementAt(i)).isHidden())
                ((MenuItem)items.elementAt(i)).pointerPressed(x, y);

    }

    protected void pointerReleased(int x, int y)
    {
        banner.pointerReleased(x, y);
        int size = items.size();
        // Unlike in MenuLevels, the release goes to every visible item without an isHighlighted
        // check.
        for(int i = 0; i < size; i++)
            if(!((MenuItem)items.elementAt(i)).isHidden())
                ((MenuItem)items.elementAt(i)).pointerReleased(x, y);

    }


}
