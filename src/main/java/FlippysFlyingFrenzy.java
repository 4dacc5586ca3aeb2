/*
 * Runs the MIDlet life cycle. On its first call, startApp shows a start ad through a VservManager
 * built from a config Hashtable; once VservManager.startMainApp is true, startApp starts a single
 * loader thread instead. That thread's run shows the splash screen while sounds load, then the
 * intro, starts the title loop when the sound setting is 1, and hands control to the game screen.
 * When that returns, or anything throws, it calls destroyApp, which shows the end ad.
 * constructorMainApp stores the MIDlet in Utils.midlet, which showError needs, then loads or
 * writes the default settings and creates the menu screen.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * Flippy's Flying Frenzy
 */
public class FlippysFlyingFrenzy extends MIDlet implements Runnable {
    
    protected static int screenWidth=128; 
    protected static int screenHeight=128;
    protected static MenuScreen menuScreen;
    protected static GameScreen gameScreen;
    protected static IntroScreen introScreen;
    protected static SplashScreen splashScreen;
    public static int[] soundSetA = new int[]{2}; 
    public static int[] soundSetB = new int[]{5};
    public static int[] soundSetC = new int[]{1};
    public static int[] soundSetD = new int[]{6};
    public static int[] soundSetE = new int[]{8,53,20,23}; 
    public static int[] soundSetF = new int[]{9,21};
    public static int[] soundSetG = new int[]{10,22};    
    public static Random random = new Random();
    /**
     * Each font is looked up once when the class loads and is then shared through these static
     * fields.
     */
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    static final Font boldLargeFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    
    /**
     * A linear search: an empty array gives false and a null array throws NullPointerException.
     */
    public static boolean containsInt(int checkInt, int[] intArray){
        for(int i=0;i<intArray.length;i++){
            if(intArray[i]==checkInt){
                return true;
            }
        }
        return false; 
    }
        
    /**
     * Builds a fresh config table with the same keys as the start one, differing only in its end
     * template, and hands it to a new manager to show the closing ad.
     */
    protected final void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        
        //Create a Hashtable and Add configurations
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");
        
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtEnd();

    }
    
    /**
     * Pauses the game only once it exists, then tells the platform the MIDlet is paused.
     */
    protected final void pauseMainApp() { 
        if (gameScreen != null) {
            GameScreen.pause(); 
        }
        this.notifyPaused();
    }

    /**
     * Blocks the calling thread for five seconds so the alert stays up before the caller goes on.
     * It relies on Utils.midlet, which is set in constructorMainApp.
     */
    private static void showError(String message) {
        Alert error = new Alert("Error", message, null, AlertType.ERROR);
        Display.getDisplay(Utils.midlet).setCurrent(error);
        try {
            Thread.sleep(5000);
        } catch (Exception e) {
        }
    }

    private static boolean loaderStarted;

    /**
     * The loader thread starts only once, so resuming during the splash, the intro or a running
     * game does not start a second one.
     */
    protected final void startMainApp() {
        try {        
            if (!loaderStarted) {
                loaderStarted = true;
                Thread t = new Thread(this);
                t.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }
    
    public final void run() {
        try {
            
            splashScreen = new SplashScreen();
            System.gc();
            
            Display.getDisplay(this).setCurrent(splashScreen);
            
            try {
                
                // Sounds load while the splash screen is current. A failure here is only printed,
                // so the intro and the game still start.
                SoundPlayer.loadSounds(); 
                Thread.sleep(500);                
                splashScreen.show();
     
            } 
            catch (Exception e) {
                    e.printStackTrace();
            }
            
            introScreen = new IntroScreen();
            introScreen.show();
            
            if(Settings.get("sound") == 1){
                // Index 6 is the MIDI title track in SoundPlayer, and true makes it loop until it
                // is stopped.
                SoundPlayer.playSoundLoop(6,true);
            }
            
            gameScreen = new GameScreen();
            // The thread stays here until start returns; then, as after any exception, destroyApp
            // runs below.
            gameScreen.start();
            
        } catch (Exception e) {
            
            e.printStackTrace();
            showError(e.getMessage());
            
        }
        
        destroyApp(true);
    }
    
    protected static void clearIntroScreen() {
        introScreen = null;
    }
    
    protected final void pauseApp() {
        // Pause events are ignored while VservManager.startMainApp is false.
        if (!VservManager.startMainApp) {
            return;
        }
        this.pauseMainApp();
    }
    
    public void constructorMainApp() {
        
        try {          
                       
            System.out.println("constructor");
            
            Utils.midlet = this;            
            AppSetup.init();            
            
            // A false result from Settings.load is treated as a first launch. Sound and vibration
            // are set to off, levellock0 to 1 and levellock1 to levellock19 to 0, and everything
            // is saved in one call.
            if (!Settings.load()) {
                
                System.out.println("TEST 1");
                
                Settings.set("sound",0);
                Settings.set("vibra",0);
                
                for (int i = 0; i < 20; i++) {
                    
                    if (i == 0) {                        
                        Settings.set("levellock"+i,1);                        
                    } else {                        
                        Settings.set("levellock"+i,0);                        
                    }
                }
                
                Settings.save();
                
                System.out.println("TEST 2");
                
            } else {
                
                Settings.get("sound");
                
            }
                       
            menuScreen = new MenuScreen();
           
                    
        } catch (Exception e) {
       
            e.printStackTrace();
            showError(e.getMessage());
   
        }
        System.gc();
    }
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;

    protected void startApp() {
       
       // Once the flag is set, every later startApp, such as a resume, goes to startMainApp, whose
       // own guard keeps the loader thread single.
       if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        // Before the flag is set, only the first call builds the start ad; later calls return at
        // once.
        if (isStartInstanceRunning) {
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtStart();  
    
    }
}
