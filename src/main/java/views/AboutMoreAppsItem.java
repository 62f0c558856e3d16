package views;

import javax.microedition.io.ConnectionNotFoundException;

import main.Main;

import sound.Sounds;

import views.components.MenuItemImage;

/**
 * Image button that plays sound 2 and then asks the platform to open a publisher page; a
 * ConnectionNotFoundException is ignored.
 */
class AboutMoreAppsItem extends MenuItemImage {

	AboutMoreAppsItem(String rs, String rsh) {
		super(rs, rsh);
	}

	public void onSelected() {
		Sounds.getInstance().play(2);
		try {
			Main.getInstance().platformRequest("http://store.ovi.com/publisher/Jane%20Doe/");
		} catch (ConnectionNotFoundException e) {
		}
	}
	
}
