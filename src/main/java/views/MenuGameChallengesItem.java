package views;

import fonts.TextWriter;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Labelled image button that plays sound 1 and then opens the levels menu through
 * Main.showMenuLevels.
 */
class MenuGameChallengesItem extends MenuItemImage {
	
	MenuGameChallengesItem(String rs, String rsh, String label, TextWriter tw) {
		super(rs, rsh, label, tw);
	}

	public void onSelected() {
		Sounds.getInstance().play(1);
		Main.getInstance().showMenuLevels();
	}

}
