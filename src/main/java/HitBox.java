/**
 * A rectangle in pixels, placed at x, y.
 */
final class HitBox {

    int x;
    int y;
    int width;
    int height;
    int offsetX;
    int offsetY;

    HitBox(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
