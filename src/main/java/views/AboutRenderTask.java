package views;

import java.util.TimerTask;

/**
 * Timer task that redraws the about screen and then flushes it to the display.
 */
class AboutRenderTask extends TimerTask {

	private final About about;

	AboutRenderTask(About about) {
		this.about = about;
	}
	
	public void run() {
		about.render();
		about.flushGraphics();
	}

}
