package views;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Image button that plays sound 2 and returns to the main menu when selected.
 */
class AboutMenuItem extends MenuItemImage {
	
	AboutMenuItem(String rs, String rsh) {
		super(rs, rsh);
	}

	public void onSelected() {
		Sounds.getInstance().play(2);
		Main.getInstance().showMenuMain();
	}

}
