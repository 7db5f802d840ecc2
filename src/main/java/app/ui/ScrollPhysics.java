/*
 * Turns pointer drags along one axis into a clamped scroll position plus a separately smoothed
 * display position. Each frame an update method (horizontal or vertical, the same logic on a
 * different coordinate) runs: a touch accepted by Engine.hitTest starts a drag, moves are tracked
 * in history, and a release chooses between a tap, a fling or a snap back into range. applySpring
 * then decays the fling and eases displayPosition toward position, doing nothing while selected.
 * The update methods clear Engine.pressed on release.
 */
package app.ui;

/**
 * Touch scrolling controller; estimates the fling velocity from the last
 * few pointer positions.
 */
public final class ScrollPhysics {

    // Hit area tested when a touch starts: touchX, touchY, maxRange, scrollTarget
    private int touchX;
    private int touchY;
    private int maxRange;
    public int scrollTarget;
    /**
     * Counts update calls while the pointer is held; after 5, a press that has not moved stops
     * counting as a tap.
     */
    private int idleCount;
    /**
     * Pointer coordinate at touch start, or -1000 once a hold has gone idle; a release counts as a
     * tap only within 20 of it, so -1000 fails that test for any pointer above -980.
     */
    private int anchorY;

    /** Set to -1 once the pointer has moved during a drag. */
    private int dragState;

    /** Fling velocity, scaled by 100. */
    private int lockMode;

    // Last pointer positions, newest first
    private int[] history = new int[3];

    /**
     * True when the touch began during a fling; such a touch is neither a tap nor a new fling.
     */
    private boolean scrolled;
    public boolean selected;

    /** Current scroll position. */
    public int position;

    /** Display position: smoothed toward position. */
    public int displayPosition;

    /** Maximum scroll position. */
    public int maxPosition;

    /** Spring velocity. */
    private int springVelocity;

    /** Spring displacement. */
    private int springForce;

    public ScrollPhysics() {
    }

    /**
     * Stores the hit area and takes the initial scrollTarget from startPos. maxPosition is taken
     * from selectFlag and raised to 0 when lock is true and the value is negative.
     */
    public ScrollPhysics(int x, int y, int maxRange, int startPos, int maxPos, int mode, int selectFlag, boolean lock) {
        this.touchX = x;
        this.touchY = y;
        this.maxRange = maxRange;
        scrollTarget = startPos;
        maxPosition = selectFlag;
        if (lock && maxPosition < 0) {
            maxPosition = 0;
        }
    }

    /**
     * Horizontal scroll update. Checks if engine is active.
     */
    public final void updateHorizontal() {
        if (Engine.active) {
            if (!selected && Engine.hitTest(touchX, touchY, maxRange, scrollTarget)) {
                // Filling history with the touch point makes the first delta and the fling sum
                // start from zero.
                for (int i = 0; i < history.length; i++) {
                    history[i] = Engine.pointerX;
                }
                anchorY = Engine.pointerX;
                selected = true;
                // A touch that lands while a fling is running stops the fling and marks the
                // gesture scrolled.
                scrolled = lockMode != 0;
                lockMode = 0;
            } else if (selected) {
                idleCount++;
                if (idleCount > 5 && anchorY == Engine.pointerX && !scrolled) {
                    anchorY = -1000;
                }
                int deltaX;
                if ((deltaX = Engine.pointerX - history[0]) != 0 && dragState != -1) {
                    dragState = -1;
                }
                for (int i = history.length - 1; i > 0; i--) {
                    history[i] = history[i - 1];
                }
                history[0] = Engine.pointerX;
                // position moves opposite to the pointer and is clamped to 0..maxPosition, but
                // displayPosition is not clamped. Outside that range it moves by half the delta,
                // so a delta of -9 moves it by 4, giving an overshoot that applySpring pulls back.
                position -= deltaX;
                if (position < 0) {
                    position = 0;
                }
                if (position > maxPosition) {
                    position = maxPosition;
                }
                if (displayPosition < 0 || displayPosition > maxPosition) {
                    deltaX /= 2;
                }
                displayPosition -= deltaX;
            }
        }
        if (Engine.pressed && selected) {
            int deltaX = Engine.pointerX - history[0];
            Engine.pressed = false;
            // A tap needs a release within 20 of both the last sample and the anchor, on a touch
            // that did not stop a fling, with Engine.tapped set; it commits the display position.
            if (MathUtil.abs(deltaX) < 20 && MathUtil.abs(Engine.pointerX - anchorY) < 20
                    && !scrolled && Engine.tapped) {
                lockMode = 0;
                position = displayPosition;
                anchorY = -1000;
                idleCount = 0;
            } else if (dragState != -1 && idleCount > 5) {
                idleCount = 0;
            } else if (dragState == -1 && !scrolled) {
                // Released beyond an edge: position is set to that edge, and applySpring springs
                // the display back.
                if (displayPosition < 0) {
                    position = 0;
                } else if (displayPosition > maxPosition) {
                    position = maxPosition;
                } else {
                    // The three differences telescope to pointer minus history[2], the travel over
                    // the last three samples. For example, 50 against 25 gives 25, which clamps to
                    // 10, so lockMode becomes -1000.
                    int velocity = Engine.pointerX - history[0]
                            + (history[0] - history[1])
                            + (history[1] - history[2]);
                    int launchX;
                    if (velocity > 10) launchX = 10;
                    else if (velocity < -10) launchX = -10;
                    else launchX = 0;
                    lockMode = -launchX * 100;
                }
            }
            selected = false;
            idleCount = 0;
            Engine.pressed = false;
        }
    }

    /**
     * Vertical scroll update. Same logic as horizontal.
     */
    public final void updateVertical() {
        // Same steps as updateHorizontal, applied to pointerY.
        if (Engine.active) {
            if (!selected && Engine.hitTest(touchX, touchY, maxRange, scrollTarget)) {
                for (int i = 0; i < history.length; i++) {
                    history[i] = Engine.pointerY;
                }
                anchorY = Engine.pointerY;
                selected = true;
                scrolled = lockMode != 0;
                lockMode = 0;
            } else if (selected) {
                idleCount++;
                if (idleCount > 5 && anchorY == Engine.pointerY && !scrolled) {
                    anchorY = -1000;
                }
                int deltaY;
                if ((deltaY = Engine.pointerY - history[0]) != 0 && dragState != -1) {
                    dragState = -1;
                }
                for (int i = history.length - 1; i > 0; i--) {
                    history[i] = history[i - 1];
                }
                history[0] = Engine.pointerY;
                position -= deltaY;
                if (position < 0) {
                    position = 0;
                }
                if (position > maxPosition) {
                    position = maxPosition;
                }
                if (displayPosition < 0 || displayPosition > maxPosition) {
                    deltaY /= 2;
                }
                displayPosition -= deltaY;
            }
        }
        if (Engine.pressed && selected) {
            int deltaY = Engine.pointerY - history[0];
            Engine.pressed = false;
            if (MathUtil.abs(deltaY) < 20 && MathUtil.abs(Engine.pointerY - anchorY) < 20
                    && !scrolled && Engine.tapped) {
                lockMode = 0;
                position = displayPosition;
                anchorY = -1000;
                idleCount = 0;
            } else if (dragState != -1 && idleCount > 5) {
                idleCount = 0;
            } else if (dragState == -1 && !scrolled) {
                if (displayPosition < 0) {
                    position = 0;
                } else if (displayPosition > maxPosition) {
                    position = maxPosition;
                } else {
                    int velocity = Engine.pointerY - history[0]
                            + (history[0] - history[1])
                            + (history[1] - history[2]);
                    int launchY;
                    if (velocity > 10) launchY = 10;
                    else if (velocity < -10) launchY = -10;
                    else launchY = 0;
                    lockMode = -launchY * 100;
                }
            }
            selected = false;
            idleCount = 0;
            Engine.pressed = false;
        }
    }

    /**
     * Fling and spring animation. Fling friction: velocity * 9 / 10.
     */
    public final void applySpring() {
        // Each call moves position by lockMode/100 and decays lockMode by 9/10. From 1000 the
        // steps are 10, 9, 8, 7, 6, 5, 5, and so on, and it stops below 100 in size after 22
        // calls, a total travel of 81.
        if (lockMode != 0 && !selected) {
            position += lockMode / 100;
            if (position < 0) {
                position = 0;
            } else if (position > maxPosition) {
                position = maxPosition;
            } else {
                // While in range, displayPosition follows position directly; when clamped it is
                // left for the spring below to settle.
                displayPosition = position;
            }
            lockMode = lockMode * 9 / 10;
            if (lockMode < 100 && lockMode > -100) {
                lockMode = 0;
            }
        }
        if (displayPosition != position && !selected) {
            // Spring in sixteenths: the force is four times the gap, the whole part of the
            // velocity moves the display, and the low four bits stay as a remainder. From rest
            // with a gap of 10, velocity becomes 40, the display moves 2 and the remainder is 8.
            springForce = position - displayPosition << 2;
            springVelocity += springForce;
            displayPosition += springVelocity >> 4;
            springVelocity &= 0xf;
        }
    }

    /**
     * Clamps to 0..maxPosition, with the upper bound checked last, so a negative maxPosition wins;
     * displayPosition is left for applySpring to ease toward the new value.
     */
    public final void setPosition(int pos) {
        if (pos < 0) {
            pos = 0;
        }
        if (pos > maxPosition) {
            pos = maxPosition;
        }
        position = pos;
    }
}
