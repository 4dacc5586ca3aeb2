/*
 * Draws one frame of a sprite whose data is an Object array: frames[0] holds the images, frames[1]
 * an int rectangle whose entries 2 and 3 give frame width and height, and an optional frames[2]
 * holds per-frame rectangles that override it. draw turns the 24.8 fixed-point posX and posY into
 * screen pixels through GameView, then draws the frame once or repeats it along the row, while
 * drawFrame takes pixel coordinates directly.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class AnimatedSprite extends BaseSprite {
    
    private Object[] frames;
    int posX;
    int posY;
    int frameIndex;
    boolean mirrored = false;
    boolean tiled;
    /**
     * When set, frameIndex indexes this table and the entry found there is the frame drawn; a
     * negative entry draws nothing.
     */
    byte[] frameSequence;    
    int drawMode = Sprite.TRANS_NONE;
    
    AnimatedSprite () {
        reset();
    }
    
    AnimatedSprite (Object[] frames) {
        this();
        visible = true;
        setFrames(frames);
    }
    
    private void setFrames (Object[] frames) {
        this.frames = frames;
        frameSequence = null;
        frameIndex = 0;
    }
    
    private void reset () {
        posX = 0;
        posY = 0;
        visible = false;
        frameIndex = 0;
        frameSequence = null;
    }
    
    final void setPosition (int x, int y) {
        posX = x;
        posY = y;
    }
    
    private int currentFrame()
    {
        if (frameSequence != null) {
            return frameSequence[frameIndex];
        } 
        
        return frameIndex;
       
    }    
    
    /**
     * x and y are screen pixels and a negative frame skips drawing. With TRANS_NONE the
     * rectangle's first two entries offset the image; otherwise the region from the image's
     * top-left corner, sized by entries 2 and 3, is drawn with the transform.
     */
    final void drawFrame (Graphics g, int x, int y) {        
        int frame = currentFrame();
        if (frame >= 0) {
            
            int[] frameRect = getFrameRect(frame);
            
            if (drawMode == Sprite.TRANS_NONE) {            
                g.drawImage(getImage(frame), x + frameRect[0], y + frameRect[1], Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(getImage(frame), 0, 0, frameRect[2], frameRect[3], drawMode, x, y + frameRect[1], Graphics.TOP | Graphics.LEFT);
            }
            
        }
    }   
    
    private void drawTiled (Graphics g, int x, int y) {
        
        GameView sv = GameView.getInstance();
        
        int sourceWidth = getFrameWidth();
        
        // Java's remainder keeps the sign of x, so x = 37 with a width of 16 starts at 5 and draws
        // at 5, 21, 37 and onward while the position stays below scrollX.
        for (int i = x % sourceWidth; i < sv.scrollX; i += sourceWidth) {
            drawFrame(g, i, y);
        } 
    }
    
    final void draw (Graphics g) {
        
        if (!visible) {
            return;
        }
        
        GameView sv = GameView.getInstance();
        
        int screenX = sv.screenX(posX);
        int screenY = sv.screenY(posY);

        if (tiled) {            
            drawTiled(g, screenX, screenY);
        } else {            
            drawFrame(g, screenX, screenY);
        }        
    }
    
    final int getFrameWidth () {
        return ((int[]) frames[1])[2];
    }
    
    final int getFrameHeight () {
        return ((int[]) frames[1])[3];
    }
    
    final int getFrameCount () {
        return (((Image[]) frames[0]).length);
    }
    
    private Image getImage (int frame) {    
        return ((Image[]) frames[0])[frame];
    }
    
    private int[] getFrameRect (int frame)
    {
        if (frame >= 0) {
            
            int[] offset;
            
            // A null frames[2], or a null entry for this frame, falls back to the shared rectangle
            // in frames[1].
            if ((frames.length > 2) && (frames[2] != null) && ((offset = ((int[][]) frames[2])[frame]) != null)) {
                return offset;
            }
            
            return ((int[]) frames[1]);
        }
        
        return GameView.zeroOffsets;
    }

}
