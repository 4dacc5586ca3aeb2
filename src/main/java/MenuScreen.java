/*
 * Keeps the highlighted entry and draws four entries in a black box centered on the screen.
 * GameScreen forwards game actions here while in background mode, and take acts on the choice
 * through GameScreen.current, Settings and SoundPlayer. The Sound and Vibra labels are rebuilt on
 * each draw, so a flipped setting shows on the next frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menu that GameScreen draws over the scene: up and down choose, fire takes.
 */
final class MenuScreen {

    private static final int PLAY = 0;
    private static final int SOUND = 1;
    private static final int VIBRA = 2;
    private static final int EXIT = 3;
    private static final int ITEM_COUNT = 4;

    private int selected = PLAY;

    void draw(Graphics g) {
        String[] items = { "Play", onOff("Sound", "sound"), onOff("Vibra", "vibra"), "Exit" };
        int lineHeight = FlippysFlyingFrenzy.boldSmallFont.getHeight() + 2;
        // Centers the block vertically: a screen height of 160 and a line height of 14 give top =
        // (160 - 56) / 2 = 52.
        int top = (FlippysFlyingFrenzy.screenHeight - ITEM_COUNT * lineHeight) / 2;
        g.setColor(0x000000);
        g.fillRect(24, top - 4, FlippysFlyingFrenzy.screenWidth - 48, ITEM_COUNT * lineHeight + 8);
        for (int i = 0; i < ITEM_COUNT; i++) {
            Font font = (i == selected) ? FlippysFlyingFrenzy.boldSmallFont : FlippysFlyingFrenzy.smallFont;
            g.setFont(font);
            g.setColor((i == selected) ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(items[i], FlippysFlyingFrenzy.screenWidth / 2, top + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Any stored value other than 1 reads as off.
     */
    private static String onOff(String label, String setting) {
        return label + ((Settings.get(setting) == 1) ? " on" : " off");
    }

    void keyPressed(int gameAction) {
        if (gameAction == Canvas.UP) {
            // Adding ITEM_COUNT before subtracting keeps the value non-negative, so UP from Play
            // (0) gives (0 + 3) % 4 = 3, Exit.
            selected = (selected + ITEM_COUNT - 1) % ITEM_COUNT;
        } else if (gameAction == Canvas.DOWN) {
            selected = (selected + 1) % ITEM_COUNT;
        } else if (gameAction == Canvas.FIRE) {
            take();
        }
    }

    private void take() {
        if (selected == PLAY) {
            GameScreen.current.startRound();
        } else if (selected == SOUND) {
            flip("sound");
            if (Settings.get("sound") == 1) {
                SoundPlayer.playSoundLoop(6, true);
            } else {
                SoundPlayer.stopAll();
            }
        } else if (selected == VIBRA) {
            flip("vibra");
        } else if (selected == EXIT) {
            GameScreen.current.exit();
        }
    }

    /**
     * Flips a 0 or 1 setting and saves it at once.
     */
    private static void flip(String name) {
        Settings.set(name, 1 - Settings.get(name));
        try {
            // A failed save is printed and ignored, so the new value still holds in memory for the
            // rest of the run.
            Settings.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
