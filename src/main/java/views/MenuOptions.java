/*
 * Full-screen options screen that lets the user toggle sound and pick a light or dark background.
 * The constructor loads the background image and builds a list of positioned menu items.
 * showNotify starts a timer that redraws everything every UI_PERIOD milliseconds, and hideNotify
 * stops it. Touch events go to every visible item. Each toggle's onSelected writes the choice to
 * the shared Options and swaps which item of its pair is drawn with textWriter1, so textWriter1
 * marks the active choice and textWriter101 the other.
 */
package views;

import fonts.TextWriter1;
import fonts.TextWriter101;

import graphics.Fader;
import graphics.ImageFactory;

import helpers.Variant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Main;
import main.Options;

import sound.Sounds;

import views.components.MenuItem;
import views.components.MenuItemImage;

public class MenuOptions extends GameCanvas {
	/**
	 * Delay in milliseconds between the redraws scheduled by showNotify.
	 */
	public static final int UI_PERIOD = 25;
	private Image		iBackground;
	private Timer 		mTimer;
	private Graphics 	g;
	private Vector 		items;
	/**
	 * Layout positions as {x, y}: row 0 is the menu button, 2 the SOUND label, 3 and 4 the ON and
	 * OFF items, 5 the BACKGROUND label, and 6 and 7 the LIGHT and DARK items.
	 */
	private int[][]		variantCoordinates;
	private Fader		fader;
	TextWriter1			textWriter1;
	TextWriter101		textWriter101;
	MenuItemImage		bSoundOn;
	MenuItemImage		bSoundOff;
	MenuItemImage		bBgLight;
	MenuItemImage		bBgDark;

	public MenuOptions() {
		super(false);
		this.setFullScreenMode(true);
		try {
			iBackground = ImageFactory.getInstance().getImage("/menu/bg.png");
		} catch (IOException e) {
		}
		
		g = this.getGraphics();
		initItems();
	}
	
	private void initItems() {
		textWriter1 = new TextWriter1();
		textWriter101 = new TextWriter101();
		variantCoordinates = new int[20][2];
		// There are two fixed layouts, and the S60 branch uses larger y values, e.g. the menu
		// button sits at (6, 608) instead of (7, 294).
		if (Variant.isS60()) {
			variantCoordinates[0][0] = 6;
			variantCoordinates[0][1] = 608;
			variantCoordinates[1][0] = Variant.getWidth() / 2;
			variantCoordinates[1][1] = 130;
			variantCoordinates[2][0] = 10;
			variantCoordinates[2][1] = 240;
			variantCoordinates[3][0] = 40;
			variantCoordinates[3][1] = 270;
			variantCoordinates[4][0] = 95;
			variantCoordinates[4][1] = 270;
			variantCoordinates[5][0] = 10;
			variantCoordinates[5][1] = 310;
			variantCoordinates[6][0] = 40;
			variantCoordinates[6][1] = 340;
			variantCoordinates[7][0] = 136;
			variantCoordinates[7][1] = 340;
		} else {
			variantCoordinates[0][0] = 7;
			variantCoordinates[0][1] = 294;
			variantCoordinates[1][0] = Variant.getWidth() / 2;
			variantCoordinates[1][1] = 130;
			variantCoordinates[2][0] = 10;
			variantCoordinates[2][1] = 140;
			variantCoordinates[3][0] = 40;
			variantCoordinates[3][1] = 160;
			variantCoordinates[4][0] = 75;
			variantCoordinates[4][1] = 160;
			variantCoordinates[5][0] = 10;
			variantCoordinates[5][1] = 190;
			variantCoordinates[6][0] = 40;
			variantCoordinates[6][1] = 210;
			variantCoordinates[7][0] = 106;
			variantCoordinates[7][1] = 210;
		}
		
		fader = Fader.getInstance();
		items = new Vector();
		
		//menu button
		addItem(new MenuItemImage("/buttons/2/menu.png", "/buttons/2/menu_h.png"){
			public void onSelected(){
			   Sounds.getInstance().play(2);
			   Main.getInstance().showMenuMain();
			}
		}, variantCoordinates[0][0], variantCoordinates[0][1]);
		
		//sound on
		bSoundOn = new MenuItemImage("ON", textWriter1){
			public void onSelected(){
			   // Sound is enabled before the click plays, so the confirmation is audible.
			   Sounds.getInstance().setEnabled(true);
			   Sounds.getInstance().play(2);
			   Main.getInstance().getOptions().on(Options.SOUND);
			   // The pressed item takes textWriter1 and its partner takes textWriter101, which is
			   // how the pair shows which choice is active.
			   this.setTextWriter(textWriter1);
			   bSoundOff.setTextWriter(textWriter101);
			}
		};
		//sound off
		bSoundOff = new MenuItemImage("OFF", textWriter1){
			public void onSelected(){
				Sounds.getInstance().setEnabled(false);
				Sounds.getInstance().play(2);
				Main.getInstance().getOptions().off(Options.SOUND);
				this.setTextWriter(textWriter1);
				bSoundOn.setTextWriter(textWriter101);
			}
		};
		
		// The initial state follows the stored option, so the active choice is already drawn with
		// textWriter1 when the screen first appears.
		if (Main.getInstance().getOptions().isEnabled(Options.SOUND)) {
			bSoundOn.setTextWriter(textWriter1);
			bSoundOff.setTextWriter(textWriter101);
		}
		else {
			bSoundOn.setTextWriter(textWriter101);
			bSoundOff.setTextWriter(textWriter1);
		}
		addItem(bSoundOn, variantCoordinates[3][0], variantCoordinates[3][1]);
		addItem(bSoundOff, variantCoordinates[4][0], variantCoordinates[4][1]);
		
		//bg light
		bBgLight = new MenuItemImage("LIGHT", textWriter1){
			public void onSelected(){
			   Sounds.getInstance().play(2);
			   Main.getInstance().getOptions().set(Options.BG, Options.BG_LIGHT);
			   this.setTextWriter(textWriter1);
			   bBgDark.setTextWriter(textWriter101);
			}
		};
		//bg dark
		bBgDark = new MenuItemImage("DARK", textWriter1){
			public void onSelected(){
				Sounds.getInstance().play(2);
				Main.getInstance().getOptions().set(Options.BG, Options.BG_DARK);
				this.setTextWriter(textWriter1);
				bBgLight.setTextWriter(textWriter101);
			}
		};
		
		// Any stored value other than BG_LIGHT marks DARK as the active choice.
		if (Main.getInstance().getOptions().get(Options.BG).equals(Options.BG_LIGHT)) {
			bBgLight.setTextWriter(textWriter1);
			bBgDark.setTextWriter(textWriter101);
		}
		else {
			bBgLight.setTextWriter(textWriter101);
			bBgDark.setTextWriter(textWriter1);
		}
		addItem(bBgLight, variantCoordinates[6][0], variantCoordinates[6][1]);
		addItem(bBgDark, variantCoordinates[7][0], variantCoordinates[7][1]);
	}
	
	/**
	 * Sets the item's position and appends it, so the list order is both the drawing order and the
	 * order in which items receive events.
	 */
	private void addItem(MenuItem item, int x, int y) {
		item.setPosition(x, y);
		items.addElement(item);
	}
	
	public void showNotify() {
		fader.setDuration(300);
		fader.setFrom(0);
		fader.setTo(200);
		// Restarts the fade from 0 to 200 over 300 and draws one frame of it before the timer's
		// first tick.
		fader.reset();
		fader.render(g);
		// A new Timer is created on each show, because hideNotify cancels the previous one and a
		// cancelled java.util.Timer accepts no more tasks.
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				render();
				flushGraphics();
			}
		};
		mTimer.schedule(task, 0, UI_PERIOD);
	}
	
	public void hideNotify() {
		mTimer.cancel();
	}

	/**
	 * Runs on the timer thread and draws the background, then the fader over it, then the labels
	 * and items, so text and buttons end up on top of the fade layer.
	 */
	final void render(){
		g.drawImage(iBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		fader.render(g);
		//text
		textWriter1.draw("SOUND", g, 
				variantCoordinates[2][0], variantCoordinates[2][1]);
		
		//text
		textWriter1.draw("BACKGROUND", g, 
				variantCoordinates[5][0], variantCoordinates[5][1]);
				
		final int size = items.size();   		
   		for (int i = 0; i < size; i ++) {
			if (!((MenuItem)items.elementAt(i)).isHidden())
				((MenuItem)items.elementAt(i)).render(g);	
   		}   		
	}
	
	/**
	 * No hit testing happens here; every visible item receives the same coordinates.
	 */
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
	   		if (!((MenuItem)items.elementAt(i)).isHidden())
	   			((MenuItem)items.elementAt(i)).pointerReleased(x, y);
   		}
	}
}
