/*
 * Checks startup on a fresh emulator session: the stored default settings, the path from the intro
 * to the menu and on to Exit, and Utils.sqrt. Methods run in name order, so the settings test runs
 * before the test whose Exit ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest {

    private static FlippysFlyingFrenzy midlet;

    @BeforeClass
    public static void launch() {
        midlet = Emulator.launch();
    }

    @Test
    public void firstLaunchSavesTheDefaultsAndTheNextLoadFindsThem() throws Exception {
        assertEquals(0, Settings.get("sound"));
        assertEquals(0, Settings.get("vibra"));
        assertEquals(1, Settings.get("levellock0"));
        assertEquals(0, Settings.get("levellock19"));
        // Changed in memory only, so a load that restores 1 shows the defaults reached the record
        // store.
        Settings.set("levellock0", 0);
        assertTrue(Settings.load());
        assertEquals(1, Settings.get("levellock0"));
    }

    @Test
    public void introLeadsToTheMenuWhoseExitEndsTheMIDlet() throws Exception {
        SplashScreen splash = FlippysFlyingFrenzy.splashScreen;
        // Pausing and resuming as the platform would; the 500 ms wait gives a second loader time
        // to replace splashScreen if one were started.
        midlet.pauseApp();
        midlet.startApp();
        Thread.sleep(500);
        assertSame("a resume started a second loader", splash, FlippysFlyingFrenzy.splashScreen);
        Emulator.press(Canvas.FIRE);
        Emulator.await(() -> GameScreen.current != null && Emulator.display().getCurrent() == GameScreen.current);
        assertTrue(GameScreen.current.backgroundMode);
        // UP from Play wraps to Exit.
        Emulator.press(Canvas.UP);
        Emulator.press(Canvas.FIRE);
        Emulator.await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void sqrtRoundsDown() {
        assertEquals(0, Utils.sqrt(0));
        assertEquals(3, Utils.sqrt(15));
        assertEquals(4, Utils.sqrt(16));
        assertEquals(2560, Utils.sqrt(2560L * 2560));
        // The largest root whose square fits in a long: 3037000499 squared is just under
        // Long.MAX_VALUE, while 3037000500 squared exceeds it.
        assertEquals(3037000499L, Utils.sqrt(Long.MAX_VALUE));
    }
}
