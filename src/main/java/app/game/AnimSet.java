package app.game;

/**
 * A set of animation frames.
 */
public final class AnimSet {
    /** The array of animations */
    public Animation[] frames;
}
