import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's canvas: the scene, with the menu over it in background mode, and the rounds played
 * on it.
 */
final class GameScreen extends GameCanvas {

    private static final int SKY_COLOR = 0x87CEEB;
    private static final int GROUND_COLOR = 0x3C8C3C;
    private static final int ROPE_COLOR = 0x000000;
    /**
     * How far the arrow keys move the UFO per tick, in pixels.
     */
    private static final int FLY_STEP = 2;

    /**
     * 0 while a round is played.
     */
    static int state = 1;
    static int tick;
    static GameScreen current;
    private static volatile boolean paused;

    boolean backgroundMode = true;
    private volatile boolean running;
    final Worm worm;

    GameScreen() {
        super(false);
        setFullScreenMode(true);
        worm = new Worm(4, 40, 32, 64);
    }

    /**
     * Fixed point with 8 fraction bits: fixedMul(x, 256) is x.
     */
    static int fixedMul(int a, int b) {
        return (a * b) >> 8;
    }

    /**
     * fixedDiv(128, 128) is 256, one in fixed point.
     */
    static int fixedDiv(int a, int b) {
        return (a << 8) / b;
    }

    /**
     * Shows the menu over the scene and runs the game loop until the player chooses Exit.
     */
    void start() throws InterruptedException {
        current = this;
        running = true;
        Display.getDisplay(Utils.midlet).setCurrent(this);
        Graphics g = getGraphics();
        while (running) {
            if (!paused) {
                synchronized (this) {
                    if (!backgroundMode) {
                        fly(getKeyStates());
                    }
                    worm.update();
                    draw(g);
                }
                flushGraphics();
                tick++;
            }
            Thread.sleep(40);
        }
    }

    private void fly(int keys) {
        int deltaX = 0;
        int deltaY = 0;
        if ((keys & LEFT_PRESSED) != 0) {
            deltaX = -FLY_STEP;
        } else if ((keys & RIGHT_PRESSED) != 0) {
            deltaX = FLY_STEP;
        }
        if ((keys & UP_PRESSED) != 0) {
            deltaY = -FLY_STEP;
        } else if ((keys & DOWN_PRESSED) != 0) {
            deltaY = FLY_STEP;
        }
        worm.moveHead(deltaX, deltaY, 0);
        World.cameraX = worm.headX + (worm.segments[0][0] >> 8) - FlippysFlyingFrenzy.screenWidth / 2;
    }

    private void draw(Graphics g) {
        g.setColor(SKY_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(GROUND_COLOR);
        g.fillRect(0, World.ground - World.cameraY, getWidth(), getHeight());
        g.setColor(ROPE_COLOR);
        worm.draw(g);
        if (backgroundMode) {
            FlippysFlyingFrenzy.menuScreen.draw(g);
        }
    }

    /**
     * A key ends a pause; otherwise, over the menu, it goes to the menu.
     */
    protected synchronized void keyPressed(int keyCode) {
        if (paused) {
            paused = false;
        } else if (backgroundMode) {
            FlippysFlyingFrenzy.menuScreen.keyPressed(getGameAction(keyCode));
        }
    }

    /**
     * Starts a round from the start of the level.
     */
    void startRound() {
        worm.reset();
        state = 0;
        backgroundMode = false;
    }

    /**
     * Ends the round and brings the menu back.
     */
    static void endRound() {
        state = 1;
        current.backgroundMode = true;
    }

    void exit() {
        running = false;
    }

    /**
     * Stops the game until a key is pressed.
     */
    static void pause() {
        paused = true;
    }
}
