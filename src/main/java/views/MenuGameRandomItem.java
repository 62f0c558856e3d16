package views;

import fonts.TextWriter;

import game.State;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Labelled image button that plays sound 1 and then starts a random game through
 * State.getInstance().startRandomGame().
 */
class MenuGameRandomItem extends MenuItemImage {

	MenuGameRandomItem(String rs, String rsh, String label, TextWriter tw) {
		super(rs, rsh, label, tw);
	}

	public void onSelected() {
		Sounds.getInstance().play(1);
		State.getInstance().startRandomGame();
	}

}
