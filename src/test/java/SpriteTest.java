/*
 * Tests AnimatedSprite and ResourceLoader on the emulator. The packs loaded at startup are checked
 * through Worm's sprites. The drawing tests draw hand-built 2x2 images into an 8x8 white image and
 * read its pixels back. plain builds those images, clear blanks the target and pixel samples it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SpriteTest {

    private static final int WHITE = 0xFFFFFF;
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;

    @BeforeClass
    public static void launch() {
        Emulator.launch();
        Emulator.press(Canvas.FIRE);
        Emulator.await(() -> GameScreen.current != null);
    }

    @Test
    public void theShippedPacksGiveWormItsSprites() throws Exception {
        assertSize(Worm.ufoSprite, 1, 24, 12);
        assertSize(Worm.ufoBustedSprite, 1, 24, 12);
        for (int i = 0; i < Worm.headSprites.length; i++) {
            assertSize(Worm.headSprites[i], 9, 16, 16);
            assertSize(Worm.bodySprites[i], 9, 16, 16);
        }
        ResourceLoader loader = ResourceLoader.getInstance();
        // Reloading with clear drops every entry, so names that only other packs supplied must
        // then be missing.
        loader.loadPack("/res/res.pak", true);
        assertNotNull(loader.load("ufo.s"));
        try {
            loader.load("head01.s");
            fail("a reloaded res.pak still holds jaydee.pak's sprites");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static void assertSize(AnimatedSprite sprite, int frameCount, int width, int height) {
        assertEquals(frameCount, sprite.getFrameCount());
        assertEquals(width, sprite.getFrameWidth());
        assertEquals(height, sprite.getFrameHeight());
    }

    @Test
    public void drawsThePickedFrameAtTheRectOffsets() {
        // A frames array in the shape ResourceLoader.load returns: the images, a default rect of x
        // offset 1, y offset 2, width 2 and height 2, and no per-frame rects.
        AnimatedSprite sprite = new AnimatedSprite(new Object[] { new Image[] { plain(RED), plain(BLUE) }, new int[] { 1, 2, 2, 2 }, null });
        // Sequence entry 0 picks image 1 (blue), as the first assertions expect.
        sprite.frameSequence = new byte[] { 1, -1 };
        Image target = Image.createImage(8, 8);
        Graphics g = clear(target);
        // Drawing at (2, 3) with offsets (1, 2) places the 2x2 frame at x 3 to 4, y 5 to 6; the
        // four probes sit inside and just outside it.
        sprite.drawFrame(g, 2, 3);
        assertEquals(BLUE, pixel(target, 3, 5));
        assertEquals(BLUE, pixel(target, 4, 6));
        assertEquals(WHITE, pixel(target, 2, 5));
        assertEquals(WHITE, pixel(target, 5, 5));

        // Sequence entry 1 is -1, and the test expects nothing to be drawn for it.
        sprite.frameIndex = 1;
        g = clear(target);
        sprite.drawFrame(g, 2, 3);
        assertEquals(WHITE, pixel(target, 3, 5));

        // Without per-frame rects, the array may stop at the default rect.
        sprite = new AnimatedSprite(new Object[] { new Image[] { plain(RED) }, new int[] { 1, 2, 2, 2 } });
        sprite.drawFrame(clear(target), 2, 3);
        assertEquals(RED, pixel(target, 3, 5));
    }

    @Test
    public void tiledDrawingRepeatsUpToScrollX() {
        AnimatedSprite sprite = new AnimatedSprite(new Object[] { new Image[] { plain(RED) }, new int[] { 1, 2, 2, 2 }, null });
        sprite.tiled = true;
        // With scrollX 6, the tiles are expected to fill columns 1 to 6, starting from the rect's
        // x offset of 1, and to leave columns 0 and 7 white.
        GameView.getInstance().scrollX = 6;
        Image target = Image.createImage(8, 8);
        sprite.draw(clear(target));
        assertEquals(WHITE, pixel(target, 0, 2));
        for (int x = 1; x <= 6; x++) {
            assertEquals(RED, pixel(target, x, 2));
        }
        assertEquals(WHITE, pixel(target, 7, 2));
    }

    private static Image plain(int color) {
        Image image = Image.createImage(2, 2);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 2, 2);
        return image;
    }

    private static Graphics clear(Image target) {
        Graphics g = target.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, target.getWidth(), target.getHeight());
        return g;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so colors compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }
}
