package views;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Back button; plays sound 2 and returns to the main menu.
 */
class AboutMenuItem extends MenuItemImage {
	
	private final About about;

	AboutMenuItem(About about, String rs, String rsh) {
		super(rs, rsh);
		this.about = about;
	}

	public void onSelected() {
		Sounds.getInstance().play(2);
		Main.getInstance().showMenuMain();
	}

}
