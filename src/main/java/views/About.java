/*
 * Draws the about screen as a background, a fader layer, lines of system-font text and a set of
 * buttons and text links, redrawn on a timer while the canvas is shown. init fixes button
 * positions for the chosen layout and builds the item list. showNotify resets the fader and starts
 * a Timer whose task calls render and then flushGraphics every UI_PERIOD milliseconds, and
 * hideNotify cancels it. The three text links start hidden and are placed and shown during the
 * first render, once the text they follow has been measured. Pointer events go only to visible
 * items.
 */
package views;

import fonts.TextWriter1;

import graphics.Fader;
import graphics.ImageFactory;

import helpers.Variant;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Main;

import views.components.MenuItem;
import views.components.MenuItemText;

public class About extends GameCanvas {

	/**
	 * Delay in milliseconds between redraws, used as the period of the Timer started in
	 * showNotify.
	 */
	public final static int UI_PERIOD = 30;
	
	private Image iBackground;
	
	private Timer mTimer;
	
	private Graphics g;
	
	/**
	 * MenuItem objects in the order they are drawn and receive pointer events; hidden ones are
	 * skipped by render and by both pointer handlers.
	 */
	private Vector items;
	private Fader fader;
	
	/**
	 * Per-layout positions with x in column 0 and y in column 1, filled in init for the isS60
	 * layout or the other one.
	 */
	private int[][] variantCoordinates;
	
	private MenuItemText bLeaveComment;
	private MenuItemText bStore;
	private MenuItemText bPublisher;
	
	/**
	 * Scratch string reused in render for the text whose measured width places the link that
	 * follows it.
	 */
	private String tText;
	
	public About() {
		super(false);		
		setFullScreenMode(true);

		g = getGraphics();
		init();
	}

	private void init() {
		// Row 0 is the text origin and rows 1 to 3 are button positions. Row 3, UPGRADE, stands on
		// the main menu's fourth row in both layouts.
		variantCoordinates = new int[10][5];
		
		if(Variant.isS60()) {
			variantCoordinates[0][0] = 12;
			variantCoordinates[0][1] = 25;
			
			variantCoordinates[1][0] = 6;
			variantCoordinates[1][1] = 608;
			
			variantCoordinates[2][0] = 232;
			variantCoordinates[2][1] = 608;
			
			variantCoordinates[3][0] = 60;
			variantCoordinates[3][1] = 440;
			
		} else {
			variantCoordinates[0][0] = 12;
			variantCoordinates[0][1] = 25;
			
			variantCoordinates[1][0] = 7;
			variantCoordinates[1][1] = 294;
			
			variantCoordinates[2][0] = 141;
			variantCoordinates[2][1] = 294;

			variantCoordinates[3][0] = 28;
			variantCoordinates[3][1] = 231;
		}
		
		fader = Fader.getInstance();
		
		try {
			iBackground = ImageFactory.getInstance().getImage("/menu/bg.png");
		} catch (IOException e) {
		}
		
		items = new Vector();
		
		// The menu and more-apps buttons share one bottom row, at y 608 or 294, with more-apps to
		// the right.
		addItem(new AboutMenuItem("/buttons/2/menu.png", "/buttons/2/menu_h.png"), variantCoordinates[1][0], variantCoordinates[1][1]);

		addItem(new AboutMoreAppsItem("/buttons/2/moreapps.png", "/buttons/2/moreapps_h.png"), variantCoordinates[2][0], variantCoordinates[2][1]);
		
		addItem(new AboutStoreItem("/buttons/5.png", "/buttons/5h.png", "UPGRADE", new TextWriter1()), variantCoordinates[3][0], variantCoordinates[3][1]);
		
		// Each text link is added hidden at 0,0, so it neither draws nor reacts to pointers until
		// render has measured the text before it and moved it into place.
		bLeaveComment = new MenuItemText() {
			public void onSelected() {
				try {
					Main.getInstance().platformRequest(Variant.OVI_FREE_URL);
				} catch (ConnectionNotFoundException e) {
				} 
			}
		};
		bLeaveComment.setText("leave a comment");
		bLeaveComment.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
		bLeaveComment.setColor(0xfff18d);
		bLeaveComment.setHidden(true);
		addItem(bLeaveComment, 0, 0);
		
		bStore = new MenuItemText() {
			public void onSelected() {
				try {
					Main.getInstance().platformRequest(Variant.OVI_URL);
				} catch (ConnectionNotFoundException e) {
				} 
			}
		};
		bStore.setText("Nokia Store");
		bStore.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
		bStore.setColor(0xfff18d);
		bStore.setHidden(true);
		addItem(bStore, 0, 0);
		
		bPublisher = new MenuItemText() {
			public void onSelected() {
				try {
					Main.getInstance().platformRequest("http://store.ovi.com/publisher/Jane%20Doe/");
				} catch (ConnectionNotFoundException e) {
				} 
			}
		};
		bPublisher.setText("Jane Doe");
		bPublisher.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
		bPublisher.setColor(0xfff18d);
		bPublisher.setHidden(true);
		addItem(bPublisher, 0, 0);
	}
	
	private void addItem(MenuItem item, int x, int y) {
		item.setPosition(x, y);
		items.addElement(item);
	}
	
	public void showNotify() {
		// The fader is set up again on every show, so each return to this screen runs from 0
		// toward 200 over a duration of 300; the single render here draws its starting state
		// before the timer begins.
		fader.setDuration(300);
		fader.setFrom(0);
		fader.setTo(200);
		fader.reset();
		fader.render(g);
		
		// A new Timer is made on each show because hideNotify cancels the previous one, and a
		// cancelled java.util.Timer accepts no new tasks.
		mTimer = new Timer();
		AboutRenderTask aboutRenderTask = new AboutRenderTask(this);
		mTimer.schedule(aboutRenderTask, 0, UI_PERIOD);
	}
	
	public void hideNotify() {
		mTimer.cancel();
	}
	
	final void render() {	
		g.drawImage(iBackground, 0, 0, Graphics.TOP|Graphics.LEFT);

		// Drawn after the background but before the text and buttons, so whatever the fader paints
		// lies beneath them.
		fader.render(g);
			
		// drawing text
		int d0 = variantCoordinates[0][0];
		// dy moves down one font height per line and two for the blank line between paragraphs.
		int dy = variantCoordinates[0][1];
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		// title
		g.drawString("Fifteen RE Free (ver. " + Main.getInstance().getAppProperty("MIDlet-Version") + ")", d0, 	dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		dy += g.getFont().getHeight();
		g.drawString("This is a classic puzzle. The object", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		g.drawString("is to place tiles in order.", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		dy += g.getFont().getHeight();
		tText = "Developed by ";
		g.drawString(tText, d0, dy, Graphics.TOP|Graphics.LEFT);
		
		if(bPublisher.isHidden()) {
			// The publisher link starts right after the measured width of "Developed by " on the
			// same line; the isHidden check means this placement happens only on the first frame.
			bPublisher.setX(d0 + g.getFont().charsWidth(tText.toCharArray(), 0, tText.length()));
			bPublisher.setY(dy);
			bPublisher.setHidden(false);
		}
		
		dy += g.getFont().getHeight();
		g.drawString("support@puzzle.example", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		dy += g.getFont().getHeight();
		g.drawString("If you liked the game please", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		tText = " in the Nokia store.";
		// The trailing text is shifted right by the link's width, so the link drawn at d0 and this
		// text read as one line.
		g.drawString(tText, d0 + bLeaveComment.getWidth(), dy, Graphics.TOP|Graphics.LEFT);
		
		if(bLeaveComment.isHidden()) {
			bLeaveComment.setX(d0);
			bLeaveComment.setY(dy);
			bLeaveComment.setHidden(false);
		}
		
		dy += g.getFont().getHeight();	
		dy += g.getFont().getHeight();
		g.drawString("This is a free version with built-in", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		g.drawString("ads. You can buy the ads-free", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		tText = "version in the ";
		g.drawString(tText, d0, dy, Graphics.TOP|Graphics.LEFT);
		if(bStore.isHidden()) {
			// Same once-only placement as the publisher link, right after the measured "version in
			// the ".
			bStore.setX(d0 + g.getFont().charsWidth(tText.toCharArray(), 0, tText.length()));
			bStore.setY(dy);
			bStore.setHidden(false);
		}
		
		dy += g.getFont().getHeight();
		g.drawString("The full version doesn't require", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		dy += g.getFont().getHeight();
		g.drawString("internet connection.", d0, dy, Graphics.TOP|Graphics.LEFT);
		
		// drawing buttons
		dy += g.getFont().getHeight();
		dy += g.getFont().getHeight();
		// Buttons and links are drawn last, over the text; links shown earlier in this same call
		// are already drawn on the first frame.
		for(int i = 0; i < items.size(); i++) {
			if(!((MenuItem) items.elementAt(i)).isHidden())
				((MenuItem) items.elementAt(i)).render(g);
		}
	}
	
	protected void pointerPressed(int x, int y) {
		for(int i = 0; i < items.size(); i++) {
			if(!((MenuItem) items.elementAt(i)).isHidden()) {		
				((MenuItem) items.elementAt(i)).pointerPressed(x, y);
			}
		}
	}
	
	protected void pointerReleased(int x, int y) {
		for(int i = 0; i < items.size(); i++) {
			if(!((MenuItem) items.elementAt(i)).isHidden()) {
				// A release reaches only visible items that report isHighlighted, while
				// pointerPressed goes to every visible item.
				if(((MenuItem) items.elementAt(i)).isHighlighted()) {
					((MenuItem) items.elementAt(i)).pointerReleased(x, y);
				}
			}
		}		
	}
	
}
