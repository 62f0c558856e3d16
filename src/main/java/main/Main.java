/*
 * Runs the application as a MIDlet. The constructor records the instance for getInstance, takes
 * the Display and applies the variant from the application property. startApp shows a splash
 * screen at once and, on a new thread, builds the options, state and all views, waits out the rest
 * of the splash time and then shows the main menu. The show methods switch the current screen, and
 * showGame first checks network permission.
 */
package main;

import game.State;

import helpers.NetworkTest;
import helpers.Variant;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import views.About;
import views.Game;
import views.MenuGame;
import views.MenuLevels;
import views.MenuMain;
import views.MenuOptions;
import views.NetworkError;
import views.Splash;

public class Main
    extends MIDlet
{
    private static Main self;

    private Display display;
    private Options options;

    //Application state
    private State state;

    //Main menu view
    private MenuMain vMenuMain;
    //Game menu view
    private MenuGame vMenuGame;
    //Levels selection view
    private MenuLevels vMenuLevels;
    //Options view
    private MenuOptions vMenuOptions;
    //Game view
    private Game vGame;
    //About screen
    private About vAbout;
    //Network error
    private NetworkError vNetworkError;     

    private static final int SPLASH_TIME = 1800;

    /**
     * Constructor
     */
    public Main() {
        // Set before anything else so other classes can reach the MIDlet through getInstance;
        // before construction it returns null.
        self = this;
        display = Display.getDisplay(this);
        setVariant();
    }

    /**
     * Set device variant
     */
    private void setVariant() {
        //Set S60/S40 variant
        String prop = getAppProperty(Variant.VARIANT_PROPERTY);
        if (prop != null) {
            // The property text must be a number, 0 for S40 or 1 for S60; without it the variant
            // stays at its default of 0.
            Variant.setVariant(Integer.valueOf(prop));
        }
        Variant.setFree(true);
    }

    /**
     * Initialize variables
     */
    final void init() {
        // Any exception is printed and swallowed, so the views built after the failing step stay
        // null.
        try {
            options = new Options();
            state = State.getInstance();
            state.start();
            vAbout = new About();
            vMenuMain = new MenuMain();
            vMenuGame = new MenuGame();
            vMenuLevels = new MenuLevels();
            vMenuOptions = new MenuOptions();
            vNetworkError = new NetworkError();
            vGame = new Game();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get self
     * @return Instance
     */
    public static Main getInstance() {
        return self;
    }

    public void startApp() {
        display.setCurrent(new Splash());
        new Thread() {
            public void run() {
                long t = System.currentTimeMillis();
                init();
                // Remaining splash time: if init took 500 ms, the thread sleeps 1300 ms; if init
                // took more than 1800 ms, it sleeps 0.
                long t1 = SPLASH_TIME - (System.currentTimeMillis() - t);
                if (t1 < 0) {
                    t1 = 0;
                }
                try {
                    sleep(t1);
                } catch (InterruptedException e) {
                }
                showMenuMain();
            }
        }.start();
    }

    public void showGame() {
        //Check for network
        if(!NetworkTest.isAllowed()) {
            showNetworkError();
            return;
        }
        display.setCurrent(getGameView());
    }

    public void showMenuMain() {
        display.setCurrent(vMenuMain);
    }

    public void showMenuGame() {
        display.setCurrent(vMenuGame);
    }
    
    public void showMenuLevels() {
        display.setCurrent(vMenuLevels);
    }

    public void showMenuOptions() {
        display.setCurrent(vMenuOptions);
    }

    public void showNetworkError() {
        display.setCurrent(vNetworkError);
    }

    public void showAbout() {
        display.setCurrent(vAbout);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public Game getGameView() {
        return vGame;
    }

    public Options getOptions() {
        return options;
    }

}
