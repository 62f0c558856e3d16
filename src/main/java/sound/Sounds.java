/*
 * Plays short sound effects through one lazily created instance: on first use it reads the SOUND
 * option and loads a prefetched WAV player for each id below COUNT, and play starts a player only
 * while enabled, a flag setEnabled can change later without reloading anything.
 */
package sound;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import main.Main;
import main.Options;

public class Sounds {

	private static Sounds self;
	private boolean enabled;
	
	private Player[] players;
	private final static int COUNT = 4;
	
	private Sounds() {
		init();
	}
	
	public static Sounds getInstance() {
		if(self == null) self = new Sounds();
		return self;
	}
	
	private void init() {
		enabled = Main.getInstance().getOptions().isEnabled(Options.SOUND);
		players = new Player[COUNT];
		
		for(int i = 0; i < COUNT; i++) {
			loadSound(i);
		}
	}
	
	private void loadSound(int id) {
		try {
			// Ids 0 to 3 load /sounds/00.wav through /sounds/03.wav; a failed load leaves that
			// slot null, and play then skips it.
			players[id] = Manager.createPlayer(getClass().getResourceAsStream("/sounds/0" + id + ".wav"), "audio/x-wav");
			// prefetch acquires the player's resources now, so a later start has less to do.
			players[id].prefetch();
		} catch (IOException e) {
		} catch (MediaException e) {
		} 
	}
	
	public void setEnabled(boolean state) {
		enabled = state;
	}
	
	public void play(int id) {
		if(id < 0 || id >= COUNT) throw new IllegalArgumentException("Invalid soundId: " + id);
		
		if(players[id] != null) {
			try {
				if(enabled) {
					players[id].start();
				}
			} catch (MediaException e) {
			} 
		}
	}
	
}
