import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo while the sounds load.
 */
final class SplashScreen extends Canvas {

    private final Image logo;

    SplashScreen() throws IOException {
        setFullScreenMode(true);
        logo = Image.createImage("/res/logo.png");
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Keeps the splash on screen for a moment.
     */
    void show() throws InterruptedException {
        repaint();
        serviceRepaints();
        Thread.sleep(1500);
    }
}
