/*
 * Screen shown when the game needs a network connection. It prints a fixed message, blinks a
 * request to enable networking, and offers a menu button, an upgrade button and an underlined text
 * link. The upgrade button and the link both open Variant.OVI_URL through platformRequest. init
 * builds the items, showNotify starts a timer that calls render every UI_PERIOD milliseconds, and
 * hideNotify cancels it. The text link is added hidden at (0, 0) and gets its real position on the
 * first render, once the width of the text before it is known.
 */
package views;

import graphics.Fader;
import graphics.ImageFactory;

import helpers.Variant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Main;

import sound.Sounds;

import views.components.MenuItem;
import views.components.MenuItemImage;
import views.components.MenuItemText;

public class NetworkError extends GameCanvas {
	public static final int UI_PERIOD = 30;
	private Image		iBackground;
	private Timer 		mTimer;
	private Graphics 	g;
	private Vector 		items;
	private Fader		fader;
	/**
	 * Rows as {x, y}: 0 is the top-left corner of the message text, 1 the menu button and 2 the
	 * upgrade button.
	 */
	private int[][]		variantCoordinates;
	private MenuItemText bStore;
	private String		tText;
	
	public NetworkError() {
		super(false);
		this.setFullScreenMode(true);
		g = this.getGraphics();
		init();
	}
	
	private void init() {
		variantCoordinates = new int[4][2];
		if (Variant.isS60()) {
			variantCoordinates[0][0] = 12;
			variantCoordinates[0][1] = 25;
			variantCoordinates[1][0] = 6;
			variantCoordinates[1][1] = 608;
			variantCoordinates[2][0] = 250;
			variantCoordinates[2][1] = 608;
		} else {
			variantCoordinates[0][0] = 12;
			variantCoordinates[0][1] = 25;
			variantCoordinates[1][0] = 7;
			variantCoordinates[1][1] = 294;
			variantCoordinates[2][0] = 156;
			variantCoordinates[2][1] = 294;
		}
		
		fader = Fader.getInstance();
		try {
			iBackground = ImageFactory.getInstance().getImage("/menu/bg.png");
		} catch (IOException e) {
		}
		
		items = new Vector();
		
		//menu button
		addItem(new MenuItemImage("/buttons/2/menu.png", "/buttons/2/menu_h.png"){
			public void onSelected(){
			   Sounds.getInstance().play(2);
			   Main.getInstance().showMenuMain();
			}
		}, variantCoordinates[1][0], variantCoordinates[1][1]);
		
		//upgrade button
		addItem(new MenuItemImage("/buttons/2/upgrade.png", "/buttons/2/upgrade_h.png"){
			public void onSelected(){
			   Sounds.getInstance().play(2);
			   try {
				   Main.getInstance().platformRequest(Variant.OVI_URL);
			   } catch (ConnectionNotFoundException e) {}
			}
		}, variantCoordinates[2][0], variantCoordinates[2][1]);
		
		// Unlike the two image buttons, the link plays no sound when selected.
		bStore = new MenuItemText() {
			public void onSelected(){
			   try {
				   Main.getInstance().platformRequest(Variant.OVI_URL);
			   } catch (ConnectionNotFoundException e) {}
			}
		};
		bStore.setText("Nokia Store.");
		bStore.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
		bStore.setColor(0xfff18d);
		// Kept hidden so it is neither drawn nor touchable until render has placed it.
		bStore.setHidden(true);
		addItem(bStore, 0, 0);
	}
	
	private void addItem(MenuItem item, int x, int y) {
		item.setPosition(x, y);
		items.addElement(item);
	}
	
	public void showNotify() {
		fader.setDuration(300);
		fader.setFrom(0);
		fader.setTo(200);
		fader.reset();
		fader.render(g);
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				render();
				flushGraphics();
			}
		};
		// Each show builds a fresh Timer because hideNotify has cancelled the previous one.
		mTimer.schedule(task, 0, UI_PERIOD);
	}
	
	public void hideNotify() {
		mTimer.cancel();
	}

	final void render(){
		g.drawImage(iBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		fader.render(g);
		
		int x = variantCoordinates[0][0];
		int y = variantCoordinates[0][1];
			
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("We are able to provide you with", x, y, Graphics.TOP | Graphics.LEFT);
		// Lines advance by the font height, so the spacing follows the device's small system font.
		y += g.getFont().getHeight();
		g.drawString("a full free version of this game", x, y, Graphics.TOP | Graphics.LEFT);
		y += g.getFont().getHeight();
		g.drawString("thanks to our sponsors.", x, y, Graphics.TOP | Graphics.LEFT);
		y += 2 * g.getFont().getHeight();
		// the networking hint blinks every 700 ms
		if (System.currentTimeMillis() / 700 % 2 == 0) {
			g.setColor(0xea7c7c);
			g.drawString("Please enable networking to play", x, y, Graphics.TOP | Graphics.LEFT);
			y += g.getFont().getHeight();
			g.drawString("the game.", x, y, Graphics.TOP | Graphics.LEFT);
			y += 2 * g.getFont().getHeight();
			g.setColor(0xffffff);
		} else  {
			// Skips the same three line heights the visible hint uses (two lines plus a gap), so
			// the text below and the link's y stay put in either blink phase.
			y += 3 * g.getFont().getHeight();
		}
		g.drawString("You can buy the ads-free version", x, y, Graphics.TOP | Graphics.LEFT);
		y += g.getFont().getHeight();
		g.drawString(tText = "in the ", x, y, Graphics.TOP | Graphics.LEFT);
		// Runs only on the first frame: the link is placed just past the width of "in the " and
		// then unhidden, so its position stays fixed from then on.
		if (bStore.isHidden()) {
			bStore.setX(x + g.getFont().charsWidth(tText.toCharArray(), 0, tText.length() ) );
			bStore.setY(y);
			bStore.setHidden(false);
		}
		x = x + (bStore.getX()  + bStore.getWidth() - 5);
		g.drawString("The full version", x, y, Graphics.TOP | Graphics.LEFT);
		y += g.getFont().getHeight();
		// Returns to the left margin for the last line.
		x = variantCoordinates[0][0];
		g.drawString("doesn't require internet connection.", x, y, Graphics.TOP | Graphics.LEFT);
		y += 2 * g.getFont().getHeight();
		
		// Items are drawn last, over the text.
		final int size = items.size();   		
   		for (int i = 0; i < size; i ++) {
			if (!((MenuItem)items.elementAt(i)).isHidden())
				((MenuItem)items.elementAt(i)).render(g);	
   		}   		
	}
	
	protected void pointerPressed(int x, int y) {
		final int size = items.size();   		
   		for (int i = 0; i < size; i ++) {
	   		if (!((MenuItem)items.elementAt(i)).isHidden())
	   			((MenuItem)items.elementAt(i)).pointerPressed(x, y);
   		}
	}

	protected void pointerReleased(int x, int y) {
		final int size = items.size();   		
   		for (int i = 0; i < size; i ++) {
	   		// Releases go only to items that are both visible and highlighted, while presses reach
	   		// every visible item.
	   		if (!((MenuItem)items.elementAt(i)).isHidden() &&
	   			((MenuItem)items.elementAt(i)).isHighlighted())
	   			((MenuItem)items.elementAt(i)).pointerReleased(x, y);
   		}
	}
}
