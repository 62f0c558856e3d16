package views;

import fonts.TextWriter;

import helpers.Variant;

import javax.microedition.io.ConnectionNotFoundException;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Labelled image button that plays sound 1 and then asks the platform to open the store URL from
 * Variant; a ConnectionNotFoundException is ignored.
 */
class AboutStoreItem extends MenuItemImage {

	AboutStoreItem(String rs, String rsh, String label, TextWriter tw) {
		super(rs, rsh, label, tw);
	}

	public void onSelected() {
		Sounds.getInstance().play(1);
		try {
			Main.getInstance().platformRequest(Variant.OVI_URL);
		} catch (ConnectionNotFoundException e) {
		}
	}

}
