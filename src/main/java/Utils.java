import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

final class Utils {

    /**
     * The running MIDlet, set by FlippysFlyingFrenzy.constructorMainApp.
     */
    static MIDlet midlet;

    private static int lastVibrateTick = -1;

    /**
     * Integer square root, rounded down, digit by digit in base 4. A negative value gives 0.
     */
    static long sqrt(long value) {
        long root = 0;
        long bit = 1L << 62;
        while (bit > value && bit != 0) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }

    /**
     * Vibrates for ms when the "vibra" setting is 1, at most once per game tick.
     */
    static void vibrate(int ms, int tick) {
        if (Settings.get("vibra") == 1 && tick != lastVibrateTick) {
            lastVibrateTick = tick;
            Display.getDisplay(midlet).vibrate(ms);
        }
    }
}
