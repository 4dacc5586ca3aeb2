/**
 * The level: a plain flat ground, in pixels, and the camera over it.
 */
final class World {

    static int ground = 120;
    static int top = 0;
    static int originX;
    static int cameraX;
    static int cameraY;
    /**
     * The last event, -1 for none.
     */
    static int state = -1;

    /**
     * Puts the camera and originX back to the start and clears the event.
     */
    static void reset() {
        originX = 0;
        cameraX = 0;
        cameraY = 0;
        state = -1;
    }

    static void setState(int event, int paramA, int paramB, boolean flag) {
        state = event;
    }
}
