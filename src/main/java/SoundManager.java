/*
 * Loads seven sound players from bundled resources and plays one at a time through shared static
 * state. loadSounds must run first; until then the slots are null and a play call fails inside its
 * try block and returns false. currentPlayer and currentIndex remember the last started player.
 * Both play methods refuse while that player is still STARTED; otherwise they stop and deallocate
 * it, then realize, prefetch and start the requested one. playEffect also limits effects to one
 * per 3000 ms while playImmediately does not, and both do nothing when the sound setting is 0.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundManager {
   
    protected static Player currentPlayer;
    private static int currentIndex = 0;
    protected static Player[] players = new Player[7];
 
    static long lastPlayTime = 0;
    static long now = 0;
    
    protected static boolean loadSounds() {
	System.out.println("LOAD AMR");
        InputStream stream = null;
	boolean loaded = true;
	for(int i = 0; i < players.length; i++) {
	    try {
		System.out.println("amr no: " + i);
		// Resources are looked up through the String class with absolute paths; slot 6 gets the
		// MIDI tune and slots 0 to 5 get AMR effects.
		if(i == 0) stream = "".getClass().getResourceAsStream("/res/sfx/trap.amr"); 
		if(i == 1) stream = "".getClass().getResourceAsStream("/res/sfx/metal01.amr"); 
		if(i == 2) stream = "".getClass().getResourceAsStream("/res/sfx/smash01.amr");
		if(i == 3) stream = "".getClass().getResourceAsStream("/res/sfx/explosion.amr"); 
		if(i == 4) stream = "".getClass().getResourceAsStream("/res/sfx/pling2.amr"); 
		if(i == 5) stream = "".getClass().getResourceAsStream("/res/sfx/Electric.amr");
		if(i == 6) stream = "".getClass().getResourceAsStream("/res/sfx/Title.mid");
		
		if(i != 6) {
		    if(stream != null) {
			players[i] = Manager.createPlayer(stream, "audio/AMR");
		    }
		} else {
		    if(stream != null)	players[i] = Manager.createPlayer(stream, "audio/midi");
		}
		
		if(players[i] != null) System.out.println("jingle: " + players[i]);
	    } catch(Exception e) { 
		System.out.println("ERROR!!!!");
		e.printStackTrace(); 
		loaded = false;
	    }
	}
	// A failure leaves its slot empty and gives false; the other slots still load.
	return loaded;
    }
    
    public static boolean playEffect(int i) {
	
	now = System.currentTimeMillis();
	
	// ignore requests within 3 seconds of the last effect
	if(lastPlayTime != 0) {
	    // For example, a request at 5000 ms after an effect started at 3000 ms gives 2000, under
	    // the limit, so it is dropped; lastPlayTime only moves when playEffect itself starts a
	    // sound.
	    if(now - lastPlayTime < 3000) return false;
	}
	
	// do not play any effects when off
        if(Settings.get("sound") == 0) return false;
	
	// Only the upper bound is checked. A negative i or a null slot throws inside the try, is
	// logged and gives false.
	if(i < players.length) {
	    try {
		if(currentPlayer != null) {
		    // An effect still playing is not interrupted.
		    if(players[currentIndex].getState() == Player.STARTED ) {
			return false;
		    }
		    // Stopping and deallocating release the previous player's resources before the new one
		    // is prefetched.
		    players[currentIndex].stop();
		    players[currentIndex].deallocate();
		    
		    if(players[currentIndex].getState() == Player.STARTED) return false;
		}
		
		players[i].realize();
		players[i].prefetch();		
		// Level 70 on the 0 to 100 scale is set again on every start.
		VolumeControl c = (VolumeControl)players[i].getControl("VolumeControl");
		c.setLevel(70);
		players[i].start();
		currentPlayer = players[i];
		currentIndex = i;
		lastPlayTime = System.currentTimeMillis();
	    } catch(Exception e) {
		e.printStackTrace();
		return false;
	    }
	}
	
	return true;
    }
    
    public static boolean playImmediately(int i) {
	// do not play any effects when off
        if(Settings.get("sound") == 0) return false;
        
	if(i < players.length) {
	    try {
		if(currentPlayer != null) {
		    if(currentPlayer.getState() == Player.STARTED ) {
			return false;
		    }
		    players[currentIndex].stop();
		    players[currentIndex].deallocate();
		    
		    
		    // Unlike playEffect, this yields the thread until the stopped player leaves STARTED
		    // instead of giving up.
		    while(players[currentIndex].getState() == Player.STARTED) {
			Thread.yield();
		    }
		}
		
		players[i].realize();
		players[i].prefetch();		
		VolumeControl c = (VolumeControl)players[i].getControl("VolumeControl");
		c.setLevel(70);
		players[i].start();
		currentPlayer = players[i];
		currentIndex = i;
	    } catch(Exception e) {
		e.printStackTrace();
		return false;
	    }
	}
	return true;
    }
    
    public static boolean stopAll() {
        try {
	    // Only stop is called, so players stay allocated and currentPlayer still points at the
	    // last one; an exception ends the loop quietly and true is returned regardless.
	    for(int i = 0; i < players.length; i++) {
		if(players[i] != null) {
		    players[i].stop();
		}
	    }
        } catch(Exception e) {}
        
	return true;
    }
    }
