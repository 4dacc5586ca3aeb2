import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Holds the sprites of the loaded packs by name. A pack is a DataInputStream of a short entry
 * count, then per entry its UTF name, a byte frame count, four shorts for the rect {x offset,
 * y offset, width, height} and, per frame, an int length followed by that many bytes of PNG.
 */
final class ResourceLoader {

    private static ResourceLoader instance;

    private final Hashtable entries = new Hashtable();

    static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * Reads a pack from the jar. With clear, the entries held before are dropped first.
     */
    void loadPack(String path, boolean clear) throws IOException {
        InputStream stream = getClass().getResourceAsStream(path);
        if (stream == null) {
            throw new IOException("No pack " + path);
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            if (clear) {
                entries.clear();
            }
            for (int count = in.readShort(); count > 0; count--) {
                String name = in.readUTF();
                Image[] images = new Image[in.readByte()];
                int[] rect = { in.readShort(), in.readShort(), in.readShort(), in.readShort() };
                for (int i = 0; i < images.length; i++) {
                    byte[] png = new byte[in.readInt()];
                    in.readFully(png);
                    images[i] = Image.createImage(png, 0, png.length);
                }
                entries.put(name, new Object[] { images, rect, null });
            }
        } finally {
            in.close();
        }
    }

    /**
     * The frames array that AnimatedSprite takes: {Image[], int[] rect, int[][] per-frame rects
     * or null}.
     */
    Object[] load(String name) {
        Object[] frames = (Object[]) entries.get(name);
        if (frames == null) {
            throw new IllegalArgumentException("No sprite " + name);
        }
        return frames;
    }
}
