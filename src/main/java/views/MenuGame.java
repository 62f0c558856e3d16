/*
 * Draws the game-mode menu as a background, four labelled buttons and a fader layer, redrawn every
 * UI_PERIOD milliseconds by a Timer that showNotify starts and hideNotify cancels. initItems picks
 * button positions for the isS60 layout or the other one and builds the item list. Selecting a
 * button starts a classic or random game, opens the levels menu or goes back to the main menu.
 * Pointer presses and releases are passed to each visible item.
 */
package views;

import fonts.TextWriter1;

import graphics.Fader;
import graphics.ImageFactory;

import helpers.Variant;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import views.components.MenuItem;

public class MenuGame extends GameCanvas {

	public final static int UI_PERIOD = 25;
	
	private Image iBackground;
	
	private Timer mTimer;
	
	private Graphics g;
	
	private Vector items;
	
	private int[][] variantCoordinates;
	private Fader fader;
	
	public MenuGame() {
		super(false);
		setFullScreenMode(true);

		g = getGraphics();
		
		initItems();
	}
	
	private void initItems() {
		// One TextWriter1 draws all four button labels.
		TextWriter1 tw = new TextWriter1();
		
		// Five rows of x,y positions are filled, but row 3 gets no button here, so BACK sits two
		// rows below CHALLENGES with a gap between.
		variantCoordinates = new int[20][2];
		
		if(Variant.isS60()) {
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
		} else {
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
		
		try {
			iBackground = ImageFactory.getInstance().getImage("/menu/bg.png");
		} catch (IOException e) {
		}
		
		items = new Vector();
				
		addItem(new MenuGameClassicItem("/buttons/1.png", "/buttons/1h.png", "CLASSIC", tw), variantCoordinates[0][0], variantCoordinates[0][1]);

		addItem(new MenuGameRandomItem("/buttons/2.png", "/buttons/2h.png", "RANDOM", tw), variantCoordinates[1][0], variantCoordinates[1][1]);

		addItem(new MenuGameChallengesItem("/buttons/3.png", "/buttons/3h.png", "CHALLENGES", tw), variantCoordinates[2][0], variantCoordinates[2][1]);

		addItem(new MenuGameBackItem("/buttons/5.png", "/buttons/5h.png", "BACK", tw), variantCoordinates[4][0], variantCoordinates[4][1]);
	}
	
	private void addItem(MenuItem item, int x, int y) {
		item.setPosition(x, y);
		items.addElement(item);
	}

	public void showNotify() {
		// The fader runs from 255 to 0 over a duration of 300 on every show; the single render
		// draws its starting state before the first timed frame.
		fader.setDuration(300);
		fader.setFrom(255);
		fader.setTo(0);
		fader.reset();
		fader.render(g);
		
		// A fresh Timer is made each time, since hideNotify cancels the old one and a cancelled
		// java.util.Timer accepts no new tasks.
		mTimer = new Timer();
		MenuGameRenderTask menuGameRenderTask = new MenuGameRenderTask(this);
		mTimer.schedule(menuGameRenderTask, 0, UI_PERIOD);
	}
	
	public void hideNotify() {
		mTimer.cancel();
	}
	
	final void render() {
		g.drawImage(iBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
		
		for(int i = 0; i < items.size(); i++) {
			if(!((MenuItem) items.elementAt(i)).isHidden())
				((MenuItem) items.elementAt(i)).render(g);
		}
		
		// Rendered last, so the fader layer lies over the background and all buttons, unlike About
		// where it sits beneath the text.
		fader.render(g);
	}

	protected void pointerPressed(int x, int y) {
		for(int i = 0; i < items.size(); i++) {
			if(!((MenuItem) items.elementAt(i)).isHidden()) {		
				((MenuItem) items.elementAt(i)).pointerPressed(x, y);
			}
		}
	}
	
	protected void pointerReleased(int x, int y) {
		// Every visible item receives the release, whether highlighted or not, unlike About.
		for(int i = 0; i < items.size(); i++) {
			if(!((MenuItem) items.elementAt(i)).isHidden()) {
				((MenuItem) items.elementAt(i)).pointerReleased(x, y);
			}
		}		
	}
	
}
