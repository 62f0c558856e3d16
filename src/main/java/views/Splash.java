/*
 * Shows one full-screen image, loaded once at construction, and paint only draws it at the
 * top-left corner; touches do nothing.
 */
package views;

import graphics.ImageFactory;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends Canvas {
	private Image		iBackground;
	
	public Splash() {
		this.setFullScreenMode(true);
		init();
	}

	private void init() {
		try {
			iBackground = ImageFactory.getInstance().getImage("/splash.jpg");
		} catch (Exception e) {}
	}

	protected void paint(Graphics g) {
		g.drawImage(iBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * An empty override, so presses on the splash have no effect.
	 */
	protected void pointerPressed(int x, int y) {
	   //nothing
   }

   protected void pointerReleased(int x, int y) {
	   //nothing
   }
}
