/*
 * Paints a black title card and holds the calling thread in show until keyPressed, run on the
 * event thread, sets the flag and wakes it. Both methods synchronize on the canvas, so the flag is
 * read and written under one monitor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the game's title until a key is pressed.
 */
final class IntroScreen extends Canvas {

    /**
     * Looping on this flag covers spurious wakeups and a key pressed before show starts waiting;
     * once set it stays set.
     */
    private boolean keyPressed;

    IntroScreen() {
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        int centerX = getWidth() / 2;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.setFont(FlippysFlyingFrenzy.boldLargeFont);
        g.drawString("Flippy's", centerX, 30, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Flying Frenzy", centerX, 30 + FlippysFlyingFrenzy.boldLargeFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
        g.setFont(FlippysFlyingFrenzy.smallFont);
        // Anchored by its bottom edge, 4 px above the bottom of the screen.
        g.drawString("Press a key", centerX, getHeight() - 4, Graphics.HCENTER | Graphics.BOTTOM);
    }

    protected synchronized void keyPressed(int keyCode) {
        keyPressed = true;
        notifyAll();
    }

    /**
     * Sets the intro current and blocks until a key is pressed.
     */
    synchronized void show() throws InterruptedException {
        Display.getDisplay(Utils.midlet).setCurrent(this);
        while (!keyPressed) {
            wait();
        }
        FlippysFlyingFrenzy.clearIntroScreen();
    }
}
