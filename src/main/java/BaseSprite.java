/**
 * What every sprite has: whether it is drawn.
 */
class BaseSprite {

    boolean visible;
}
