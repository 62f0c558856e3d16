package views;

import fonts.TextWriter;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

class MenuGameChallengesItem extends MenuItemImage {
	
	private final MenuGame menuGame;

	MenuGameChallengesItem(MenuGame menuGame, String rs, String rsh, String label, TextWriter tw) {
		super(rs, rsh, label, tw);
		this.menuGame = menuGame;
	}

	/**
	 * Plays sound 1, then switches to the level selection menu.
	 */
	public void onSelected() {
		Sounds.getInstance().play(1);
		Main.getInstance().showMenuLevels();
	}

}
