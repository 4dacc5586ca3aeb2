/*
 * Keeps seven preloaded media players, indices 0 to 5 for AMR effects and 6 for a MIDI track, and
 * lets only one play at a time through the shared currentPlayer. loadSounds must run before
 * playSound or playSoundLoop. Both play methods decline when the sound setting is 0 or the current
 * player is still started, and stopAll calls stop on the loaded players.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundPlayer {

    /**
     * The player started most recently. It is only ever reassigned, never cleared, so its state
     * alone decides whether a new sound may start.
     */
    protected static Player currentPlayer;
    protected static Player[] players = new Player[7];

    protected static boolean loadSounds()
    {
        System.out.println("LOAD AMR");
        InputStream stream = null;
        // A failure at one index makes the result false, but the loop carries on with the next
        // index.
        boolean loaded = true;
        for (int i = 0; i < players.length; i++) {                
            try {
                System.out.println("amr no: " + i);
                if (i == 0) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/trap.amr");                    
                }
                if (i == 1) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/metal01.amr");                    
                }
                if (i == 2) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/smash01.amr");                    
                }
                if (i == 3) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/explosion.amr");                    
                }
                if (i == 4) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/pling2.amr");                    
                }
                if (i == 5) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/Electric.amr");                    
                }
                if (i == 6) { 
                    stream = "".getClass().getResourceAsStream("/res/sfx/Title.mid");                    
                }
                if (i != 6) {
                    if (stream != null) players[i] = Manager.createPlayer(stream, "audio/AMR");                    
                } else {
                    if (stream != null) players[i] = Manager.createPlayer(stream, "audio/midi");
                }
                if (players[i] != null) {                    
                    System.out.println("jingle: " + players[i]);
                }                
            } catch (Exception e) {
                System.out.println("ERROR!!!!");
                e.printStackTrace();
                loaded = false;
            }
        }
        return loaded;
    }

    public static boolean playSound(int no)
    {
       if (Settings.get("sound") == 0) {
           return false;
       }
       // A negative index, or a slot left null, throws inside the try, and the method then returns
       // false.
       if (no < players.length) {
           try {
                // A new sound starts only when the last one has stopped, so a playing sound,
                // including the looping title, makes this return false.
                if (currentPlayer == null || currentPlayer.getState() != Player.STARTED) {
                
                    // realize and prefetch acquire the player's resources before start. On a
                    // player already prefetched they return at once.
                    players[no].realize();
                    players[no].prefetch();
                    players[no].start();                    
                    currentPlayer = players[no];
                    return true;
                            
                }
                
                return false;
           } catch (Exception ex) {
               ex.printStackTrace();
               return false;
           }
       }
       return true;
   }

    public static boolean playSoundLoop(int no, boolean loop) {
       if (Settings.get("sound") == 0) {
           return false;
       }
       if (no < players.length) {
           try {
                if (currentPlayer == null || currentPlayer.getState() != Player.STARTED) {
                players[no].realize();
                players[no].prefetch();
                // A loop count of -1 repeats without end until stop is called; 1 plays the sound
                // once.
                players[no].setLoopCount((loop) ? -1 : 1);
                players[no].start();
                currentPlayer = players[no];
                return true;

                }
                return false;
           } catch (Exception ex) {
               ex.printStackTrace();
               return false;
           }
       }
       return true;
   }

    public static boolean stopAll()
    {
       // stop moves a started player back to prefetched, so the next play call passes the state
       // check. An exception ends the loop silently, and the result is true either way.
       try {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].stop();
                }
            }
       } catch (Exception ex) { }
       return true;
   }

    public SoundPlayer() {
    }
        
}
