/**
 * Holds an array of Animation objects and nothing else.
 */
public final class SpriteSet {
    public Animation[] sprites;
}
