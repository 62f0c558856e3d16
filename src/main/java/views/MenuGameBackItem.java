package views;

import fonts.TextWriter;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

class MenuGameBackItem extends MenuItemImage {
	
	private final MenuGame menuGame;

	MenuGameBackItem(MenuGame menuGame, String rs, String rsh, String label, TextWriter tw) {
		super(rs, rsh, label, tw);
		this.menuGame = menuGame;
	}

	/**
	 * Plays sound 1, then returns to the main menu.
	 */
	public void onSelected() {
		Sounds.getInstance().play(1);
		Main.getInstance().showMenuMain();
	}

}
