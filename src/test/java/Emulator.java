/*
 * Drives MicroEmulator for the tests. launch boots the MIDlet and polls until the intro canvas is
 * current. press and keyCode turn game actions into key codes of the current canvas and feed them
 * through the display. await polls any condition every 10 ms for up to 10 seconds.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game in MicroEmulator without a window and presses its keys.
 */
final class Emulator {

    /**
     * Starts the MIDlet on an empty in-memory record store and waits for the intro.
     */
    static FlippysFlyingFrenzy launch() {
        Headless.main(new String[] { "--appclassloader", "system", "FlippysFlyingFrenzy" });
        await(() -> display() != null && display().getCurrent() instanceof IntroScreen);
        return (FlippysFlyingFrenzy) Utils.midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static int keyCode(int gameAction) {
        // Codes are mapped by whichever canvas is current at the moment of the call.
        return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
    }

    static void press(int gameAction) {
        int code = keyCode(gameAction);
        display().keyPressed(code);
        display().keyReleased(code);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" once 10 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
