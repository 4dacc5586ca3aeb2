import java.io.IOException;

final class AppSetup {

    /**
     * Loads the main resource pack, which holds the UFO sprites.
     */
    static void init() throws IOException {
        ResourceLoader.getInstance().loadPack("/res/res.pak", true);
    }
}
