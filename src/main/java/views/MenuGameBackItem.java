package views;

import fonts.TextWriter;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Labelled image button that plays sound 1 and then returns to the main menu through Main.
 */
class MenuGameBackItem extends MenuItemImage {
	
	MenuGameBackItem(String rs, String rsh, String label, TextWriter tw) {
		super(rs, rsh, label, tw);
	}

	public void onSelected() {
		Sounds.getInstance().play(1);
		Main.getInstance().showMenuMain();
	}

}
