/*
 * Holds one shared full-screen GameCanvas, created lazily by getInstance. It also holds the
 * horizontal scroll limit used by tiled sprites and the camera offsets that turn 24.8 fixed-point
 * world values into screen pixels.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas {
    
    static final int[] zeroOffsets = { 0, 0, 0, 0 };
    
    int scrollX;
    int offsetX;
    int offsetY;

    private static GameView instance = null;

    public GameView() {
        super(false);

        scrollX = 0;
        offsetX = 0;
        offsetY = 0;

        this.setFullScreenMode(true);
    }

    static GameView getInstance() {
        if (instance == null) {
            instance = new GameView();
            instance.getWidth();
            instance.getHeight();
        }

        return instance;
    }

    protected final void hideNotify() {
        super.hideNotify();
        
    }

    protected final void showNotify() {
        super.showNotify();
        
    }

    /**
     * The arithmetic shift drops the 8 fraction bits and floors, so 5120 gives 20 and -1 gives -1,
     * not 0.
     */
    private static int fixedToPixel(int fixedValue) {
        return (fixedValue >> 8);
    }

    final int screenX(int xValue) {
        return fixedToPixel(xValue) - offsetX;
    }

    final int screenY(int yValue) {
        return fixedToPixel(yValue) - offsetY;
    }

    public final void paint(Graphics g) {
    }

}
