import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK, an ad service that is not rebuilt here. It shows no ad: it hands
 * control to the game at once, as the SDK does once its ad is over.
 */
public class VservManager {

    /** Set once the start "ad" is over and the game may run. */
    public static boolean startMainApp;

    private final FlippysFlyingFrenzy midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = (FlippysFlyingFrenzy) midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
