package game.ui;

/**
 * Touch scroller driven by the static input state on Game; call one track method and then update
 * once per frame.
 */
public final class ScrollPhysics {
    /** Scroll offset, always kept within 0..{@link #maxPosition}. */
    public int position;

    /**
     * Offset that eases toward {@link #position}. During a drag it may go past the limits,
     * and while it is outside them it follows the finger at half speed.
     */
    public int target;

    /** Upper scroll limit; {@link #position} is clamped to it. */
    public int maxPosition;

    private int regionLeft;
    private int regionTop;
    private int regionWidth;

    /** Height of the touch region. */
    public int regionHeight;
    private int velocity;
    private int springVelocity;
    private int v;
    private int anchor;
    /** Set to -1 once the finger has moved during a drag. */
    private int scrollLock;
    private int idleFrames;
    private boolean hadFling;

    /** True while a drag is in progress. */
    public boolean dragging;
    private int[] history = new int[3];

    /** Creates a scroll region; the position arguments are not used. */
    public ScrollPhysics(int regionLeft, int regionTop, int regionWidth, int regionHeight, int positionX, int positionY, int maxPosition, boolean clampMax) {
        this.regionLeft = regionLeft;
        this.regionTop = regionTop;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
        this.maxPosition = maxPosition;
        if (clampMax && this.maxPosition < 0) {
            this.maxPosition = 0;
        }
    }

    public ScrollPhysics() {
    }

    /**
     * Scrolls horizontally by touch inside the hit region: while the finger is held it pans
     * {@link #position} and {@link #target}; on release it may start a fling through {@link #velocity}.
     */
    public final void trackHorizontal() {
        int deltaX;
        if (Game.touching) {
            // A drag starts only when the touch begins inside the region, but once started it
            // keeps tracking after the finger leaves it.
            if (dragging || !Game.isPointerIn(regionLeft, regionTop, regionWidth, regionHeight)) {
                if (dragging) {
                    idleFrames++;
                    // After more than five held frames without moving off the start point, the
                    // anchor is cleared so the release no longer counts as a tap.
                    if (idleFrames > 5 && anchor == Game.touchX && !hadFling) {
                        anchor = -1000;
                    }
                    deltaX = Game.touchX - history[0];
                    if (deltaX != 0 && scrollLock != -1) {
                        scrollLock = -1;
                    }
                    // Shift the last three samples so history[0] is the newest; the release fling
                    // sums across them.
                    for (int i = history.length - 1; i > 0; i--) {
                        history[i] = history[i - 1];
                    }
                    history[0] = Game.touchX;
                    position -= deltaX;
                    if (position < 0) {
                        position = 0;
                    }
                    if (position > maxPosition) {
                        position = maxPosition;
                    }
                    // Rubber band: past either limit target moves at half the finger speed, e.g. a
                    // 10 px move shifts it 5 px.
                    if (target < 0 || target > maxPosition) {
                        deltaX /= 2;
                    }
                    target -= deltaX;
                }
            } else {
                // Filling every sample with the press point makes the first deltas zero, so no
                // jump or fling comes from stale samples.
                for (int i = 0; i < history.length; i++) {
                    history[i] = Game.touchX;
                }
                anchor = Game.touchX;
                dragging = true;
                // A press that interrupts a moving fling stops it and is remembered, so its
                // release is treated as neither a tap nor a new fling.
                hadFling = velocity != 0;
                velocity = 0;
            }
        }
        if (Game.touchReleased && dragging) {
            deltaX = Game.touchX - history[0];
            Game.touchReleased = false;
            // A tap snaps position to the eased target, within the limits, and stops all motion; it
            // needs less than 20 px of movement from both the last sample and the press point.
            if (MathUtil.abs(deltaX) < 20 && MathUtil.abs(Game.touchX - anchor) < 20 && !hadFling && Game.busy) {
                velocity = 0;
                setPosition(target);
                anchor = -1000;
                idleFrames = 0;
            } else if (scrollLock != -1 && idleFrames > 5) {
                idleFrames = 0;
            } else if (scrollLock == -1 && !hadFling) {
                // Released past a limit, position is pinned and update springs target back to it.
                if (target < 0) {
                    position = 0;
                } else if (target > maxPosition) {
                    position = maxPosition;
                } else {
                    // This telescopes to touchX - history[2], the motion over the last few
                    // samples; beyond ±10 px it gives a fixed fling of ∓1000, i.e. 10 px per
                    // frame.
                    int sumDelta = Game.touchX - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int flingStep;
                    if (sumDelta > 10) {
                        flingStep = 10;
                    } else if (sumDelta < -10) {
                        flingStep = -10;
                    } else {
                        flingStep = 0;
                    }
                    velocity = -flingStep * 100;
                }
            }
            dragging = false;
            idleFrames = 0;
            Game.touchReleased = false;
        }
    }

    /** Same as {@link #trackHorizontal()}, but follows the vertical touch coordinate. */
    public final void handleTouch() {
        int deltaY;
        if (Game.touching) {
            if (dragging || !Game.isPointerIn(regionLeft, regionTop, regionWidth, regionHeight)) {
                if (dragging) {
                    idleFrames++;
                    if (idleFrames > 5 && anchor == Game.touchY && !hadFling) {
                        anchor = -1000;
                    }
                    deltaY = Game.touchY - history[0];
                    if (deltaY != 0 && scrollLock != -1) {
                        scrollLock = -1;
                    }
                    for (int i = history.length - 1; i > 0; i--) {
                        history[i] = history[i - 1];
                    }
                    history[0] = Game.touchY;
                    position -= deltaY;
                    if (position < 0) {
                        position = 0;
                    }
                    if (position > maxPosition) {
                        position = maxPosition;
                    }
                    if (target < 0 || target > maxPosition) {
                        deltaY /= 2;
                    }
                    target -= deltaY;
                }
            } else {
                for (int i = 0; i < history.length; i++) {
                    history[i] = Game.touchY;
                }
                anchor = Game.touchY;
                dragging = true;
                hadFling = velocity != 0;
                velocity = 0;
            }
        }
        if (Game.touchReleased && dragging) {
            deltaY = Game.touchY - history[0];
            Game.touchReleased = false;
            if (MathUtil.abs(deltaY) < 20 && MathUtil.abs(Game.touchY - anchor) < 20 && !hadFling && Game.busy) {
                velocity = 0;
                setPosition(target);
                anchor = -1000;
                idleFrames = 0;
            } else if (scrollLock != -1 && idleFrames > 5) {
                idleFrames = 0;
            } else if (scrollLock == -1 && !hadFling) {
                if (target < 0) {
                    position = 0;
                } else if (target > maxPosition) {
                    position = maxPosition;
                } else {
                    int sumDelta = Game.touchY - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int flingStep;
                    if (sumDelta > 10) {
                        flingStep = 10;
                    } else if (sumDelta < -10) {
                        flingStep = -10;
                    } else {
                        flingStep = 0;
                    }
                    velocity = -flingStep * 100;
                }
            }
            dragging = false;
            idleFrames = 0;
            Game.touchReleased = false;
        }
    }

    /**
     * When not dragging, moves {@link #position} by {@link #velocity} and lets the velocity decay;
     * then eases {@link #target} toward {@link #position}.
     */
    public final void update() {
        if (velocity != 0 && !dragging) {
            // Velocity is kept in hundredths of a pixel per frame, e.g. 1000 moves 10 px.
            position = (position + velocity / 100);
            if (position < 0) {
                position = 0;
            } else if (position > maxPosition) {
                position = maxPosition;
            } else {
                // Target follows the fling directly only while inside the limits; at a limit it is
                // left to the spring below.
                target = position;
            }
            // Decays by 10% per frame and is dropped below ±100, since smaller values would move
            // less than 1 px per frame.
            velocity = velocity * 9 / 10;
            if (velocity < 100 && velocity > -100) {
                velocity = 0;
            }
        }
        if (target != position && !dragging) {
            // Fixed-point spring: the low 4 bits of springVelocity carry the sub-pixel remainder
            // across frames, e.g. a gap of 10 adds 40, moves target by 2 and keeps 8.
            v = (position - target) * 4;
            springVelocity += v;
            target += springVelocity >> 4;
            springVelocity &= 0xf;
        }
    }

    /** Sets {@link #position}, clamped to 0..{@link #maxPosition}. */
    public final void setPosition(int p) {
        if (p < 0) p = 0;
        if (p > maxPosition) p = maxPosition;
        position = p;
    }
}
