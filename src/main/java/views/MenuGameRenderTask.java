package views;

import java.util.TimerTask;

/**
 * Timer task that redraws the game menu and then flushes it to the display, once per scheduled
 * period.
 */
class MenuGameRenderTask extends TimerTask {

	private final MenuGame menuGame;

	MenuGameRenderTask(MenuGame menuGame) {
		this.menuGame = menuGame;
	}
	
	public void run() {
		menuGame.render();
		menuGame.flushGraphics();
	}

}
