/**
 * Drag, fling and spring scrolling along one axis. updateHorizontal or updateVertical reads the
 * engine's touch coordinate: a touch inside the hit zone starts a drag, later calls move position
 * against the finger and record the last three samples, and a release settles a tap, does nothing
 * after a still hold, or sets a fling speed. applyInertia then advances any fling and eases
 * restPosition toward position. position is clamped on every write, while restPosition may
 * overshoot either end during a drag.
 */
public final class ScrollPhysics {
    /**
     * Each write clamps it to 0 and then to maxPosition.
     */
    public int position;
    /**
     * Follows the finger without clamping and is eased toward position by applyInertia.
     */
    public int restPosition;
    public int maxPosition;
    public int zoneId;
    /**
     * Becomes -1 as soon as a drag step moves; on release -1 selects the fling branch.
     */
    private int moveDir;
    /**
     * -1000 marks a touch that can no longer count as a tap, being far outside the 20-pixel tap
     * slop.
     */
    private int touchStart;
    /**
     * Last three touch samples, newest at index 0.
     */
    private int[] history;
    private int areaX;
    private int areaY;
    private int areaWidth;
    private int idleTicks;
    private boolean wasDragging;
    public boolean dragging;
    /**
     * Fling speed in hundredths of a pixel per applyInertia call.
     */
    private int flingSpeed;
    private int delta;
    /**
     * Spring remainder; applyInertia keeps only its low four bits.
     */
    private int velocity;

    public ScrollPhysics() {
        this.history = new int[3];
    }

    // offset and span are accepted but not used
    public ScrollPhysics(int areaX, int areaY, int areaWidth, int zoneId, int offset, int span, int maxPosition, boolean clampToZero) {
        this.history = new int[3];
        this.areaX = areaX;
        this.areaY = areaY;
        this.areaWidth = areaWidth;
        this.zoneId = zoneId;
        this.maxPosition = maxPosition;
        // With clampToZero a negative maximum becomes 0, so the range 0..maxPosition never
        // inverts.
        if (clampToZero && this.maxPosition < 0) {
            this.maxPosition = 0;
        }
    }

    public final void updateHorizontal() {
        if (Engine.inputEnabled) {
            int touch = Engine.touchX;

            int step;
            // A new drag fills the history with the current coordinate so the first step reads
            // zero; wasDragging records whether a fling was running, so the touch that stops a
            // fling is not treated as a tap on release.
            if (!this.dragging && Engine.hitZone(this.areaX, this.areaY, this.areaWidth, this.zoneId)) {

                for (int index = 0; index < this.history.length; ++index) {
                    this.history[index] = touch;
                }

                this.touchStart = touch;
                this.dragging = true;
                this.wasDragging = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragging) {
                ++this.idleTicks;
                // After more than five drag calls still at the starting point, touchStart becomes
                // -1000 so the release no longer counts as a tap.
                if (this.idleTicks > 5 && this.touchStart == touch && !this.wasDragging) {
                    this.touchStart = -1000;
                }

                // step is assigned here on every drag call, even when moveDir is already -1, and
                // is used below.
                if ((step = touch - this.history[0]) != 0 && this.moveDir != -1) {
                    this.moveDir = -1;
                }

                for (int index = this.history.length - 1; index > 0; --index) {
                    this.history[index] = this.history[index - 1];
                }

                this.history[0] = touch;
                // Position moves against the finger: a finger step of +15 lowers position by 15
                // before clamping.
                this.position -= step;
                if (this.position < 0) {
                    this.position = 0;
                }

                if (this.position > this.maxPosition) {
                    this.position = this.maxPosition;
                }

                // past either end the content follows the finger at half speed
                if (this.restPosition < 0 || this.restPosition > this.maxPosition) {
                    step /= 2;
                }

                this.restPosition -= step;
            }
        }

        // Runs on release of an active drag; every outcome below ends the drag and consumes the
        // pending touch.
        if (Engine.touchPending && this.dragging) {
            int tapSlop = 20;
            int holdTicks = 5;
            int releaseX = Engine.touchX;
            Engine.touchPending = false;
            int movement = releaseX - this.history[0];
            // Less than 20 pixels of movement counts as a tap, which settles the view at once,
            // within 0..maxPosition.
            if (MathUtil.abs(movement) < tapSlop && MathUtil.abs(Engine.touchX - this.touchStart) < tapSlop && !this.wasDragging && Engine.dragAllowed) {
                this.flingSpeed = 0;
                this.setPosition(this.restPosition);
                this.touchStart = -1000;
                this.idleTicks = 0;
            } else if (this.moveDir != -1 && this.idleTicks > holdTicks) {
                this.idleTicks = 0;
            } else if (this.moveDir == -1 && !this.wasDragging) {
                // Releasing while restPosition lies beyond an end snaps position to that end and
                // leaves the spring to bring restPosition back.
                if (this.restPosition < 0) {
                    this.position = 0;
                } else if (this.restPosition > this.maxPosition) {
                    this.position = this.maxPosition;
                } else {
                    // The sum reduces to the current coordinate minus history[2]; over 10 pixels
                    // gives flingSpeed -1000 and under -10 gives 1000, so a 25-pixel move lowers
                    // position by 10 on the next applyInertia call.
                    movement = Engine.touchX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    int speed_limit = 10;
                    int speed_slow = -10;
                    int speed_speedfactor = 100;
                    int operatorchoice = 0;
                    if (movement > speed_limit) {
                        operatorchoice = 10;
                    } else if (movement < speed_slow) {
                        operatorchoice = -10;
                    }

                    this.flingSpeed = -operatorchoice * speed_speedfactor;
                }
            }

            this.dragging = false;
            this.idleTicks = 0;
            Engine.touchPending = false;
        }
    }

    /**
     * Same drag, tap and fling rules as updateHorizontal, applied to touchY.
     */
    public final void updateVertical() {
        if (Engine.inputEnabled) {
            int touch = Engine.touchY;

            int step;
            if (!this.dragging && Engine.hitZone(this.areaX, this.areaY, this.areaWidth, this.zoneId)) {

                for (int index = 0; index < this.history.length; ++index) {
                    this.history[index] = touch;
                }

                this.touchStart = touch;
                this.dragging = true;
                this.wasDragging = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragging) {
                ++this.idleTicks;
                if (this.idleTicks > 5 && this.touchStart == touch && !this.wasDragging) {
                    this.touchStart = -1000;
                }

                if ((step = touch - this.history[0]) != 0 && this.moveDir != -1) {
                    this.moveDir = -1;
                }

                for (int index = this.history.length - 1; index > 0; --index) {
                    this.history[index] = this.history[index - 1];
                }

                this.history[0] = touch;
                this.position -= step;
                if (this.position < 0) {
                    this.position = 0;
                }

                if (this.position > this.maxPosition) {
                    this.position = this.maxPosition;
                }

                // past either end the content follows the finger at half speed
                if (this.restPosition < 0 || this.restPosition > this.maxPosition) {
                    step /= 2;
                }

                this.restPosition -= step;
            }
        }

        if (Engine.touchPending && this.dragging) {
            int tapSlop = 20;
            int holdTicks = 5;
            int releaseY = Engine.touchY;
            Engine.touchPending = false;
            int movement = releaseY - this.history[0];
            if (MathUtil.abs(movement) < tapSlop && MathUtil.abs(Engine.touchY - this.touchStart) < tapSlop && !this.wasDragging && Engine.dragAllowed) {
                this.flingSpeed = 0;
                this.setPosition(this.restPosition);
                this.touchStart = -1000;
                this.idleTicks = 0;
            } else if (this.moveDir != -1 && this.idleTicks > holdTicks) {
                this.idleTicks = 0;
            } else if (this.moveDir == -1 && !this.wasDragging) {
                if (this.restPosition < 0) {
                    this.position = 0;
                } else if (this.restPosition > this.maxPosition) {
                    this.position = this.maxPosition;
                } else {
                    movement = Engine.touchY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    int operatorchoice = 0;
                    if (movement > 10) {
                        operatorchoice = 10;
                    } else if (movement < -10) {
                        operatorchoice = -10;
                    }

                    this.flingSpeed = -operatorchoice * 100;
                }
            }

            this.dragging = false;
            this.idleTicks = 0;
            Engine.touchPending = false;
        }
    }

    public final void applyInertia() {
        if (this.flingSpeed != 0 && !this.dragging) {
            // A speed of -1000 moves by 10, 9, 8, 7, 6, 5 and 5 pixels over successive calls,
            // since it shrinks by a tenth each time in integer arithmetic and stops once its size
            // drops below 100.
            this.position += this.flingSpeed / 100;
            if (this.position < 0) {
                this.position = 0;
            } else if (this.position > this.maxPosition) {
                this.position = this.maxPosition;
            } else {
                // Inside the range restPosition is pinned to position; at a clamped end it is left
                // for the spring below.
                this.restPosition = this.position;
            }

            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }

        if (this.restPosition != this.position && !this.dragging) {
            // Four times the gap accumulates into velocity and restPosition moves by velocity /
            // 16, keeping only the low four bits: position 100 and rest 60 give 160, a move to 70
            // and remainder 0; the next call gives 120, a move to 77 and remainder 8.
            this.delta = this.position - this.restPosition << 2;
            this.velocity += this.delta;
            this.restPosition += this.velocity >> 4;
            this.velocity &= 15;
        }
    }

    /**
     * Clamps to 0..maxPosition without touching restPosition, so applyInertia eases restPosition
     * toward the new position.
     */
    public final void setPosition(int value) {
        if (value < 0) {
            value = 0;
        }

        if (value > this.maxPosition) {
            value = this.maxPosition;
        }

        this.position = value;
    }
}
