/*
 * Holds the state of a moving combat object: position and per-frame velocity, a homing routine and
 * the hit reactions it applies to units. fitToSize and fitExact split a displacement into equal
 * integer steps whose count comes from Unit.ratio divided by scaleFactor, writing either into a
 * MovePlan or into this object's own velocity and maxSteps, which advance then applies each frame.
 * steerToward homes on a unit, turning by limited amounts and calling onArrive when it ends.
 * applyStance and setCombatTimer stun a unit and may push it, using side, which updateThreat sets.
 * Three 24-entry tables indexed by direction feed drawFrame and lookupScale; draw, renderAt,
 * attachChildren and onArrive are empty here.
 */
package game.ui;

public class Missile {
    public int kind = 0;
    public int limit;
    public int maxSteps;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int frameCount;
    public int hitPoints;
    public int scaleFactor;
    public int velocityX;
    public int velocityY;
    public int tickCount;
    public int power;
    public int fuel;
    public int turnSpeed;
    public int stepIndex = 0;
    public int offsetX;
    public byte state = 0;
    public int damage;
    public int radius;
    public short spin;
    public byte side;
    public int level = 0;
    public int hopCount;
    public long seed;
    public int[] history;
    public boolean hidden;
    public boolean active;
    public boolean paused = false;
    public TiledSprite idleFrame;
    public TiledSprite walkFrame;
    public TiledSprite attackFrame;
    public TiledSprite deathFrame;
    public TiledSprite hitFrame;
    public Unit target;
    public Unit lastTarget;
    public boolean armed;
    public byte weight = 1;
    public EffectList children;
    public int attemptCount = 0;
    public int targetAngle;
    public int thrustX;
    public int thrustY;
    public int thrustPower;
    private int[] frameIndex;
    private int[] frameOffset;
    private int[] distanceScale;

    public Missile() {
        int index = 0;
        // Sprite frame per direction index, repeating the pattern 0, 0, 2, 1, 1, 2 four times.
        int[] frames = this.frameIndex = new int[24];
        frames[index++] = 0;
        frames[index++] = 0;
        frames[index++] = 2;
        frames[index++] = 1;
        frames[index++] = 1;
        frames[index++] = 2;
        frames[index++] = 0;
        frames[index++] = 0;
        frames[index++] = 2;
        frames[index++] = 1;
        frames[index++] = 1;
        frames[index++] = 2;
        frames[index++] = 0;
        frames[index++] = 0;
        frames[index++] = 2;
        frames[index++] = 1;
        frames[index++] = 1;
        frames[index++] = 2;
        frames[index++] = 0;
        frames[index++] = 0;
        frames[index++] = 2;
        frames[index++] = 1;
        frames[index++] = 1;
        frames[index++] = 2;
        index = 0;
        // Frame offset per direction index, passed with the frame to TiledSprite.drawFrame.
        int[] offsets = this.frameOffset = new int[24];
        offsets[index++] = 2;
        offsets[index++] = 2;
        offsets[index++] = 3;
        offsets[index++] = 3;
        offsets[index++] = 3;
        offsets[index++] = 4;
        offsets[index++] = 5;
        offsets[index++] = 5;
        offsets[index++] = 5;
        offsets[index++] = 5;
        offsets[index++] = 5;
        offsets[index++] = 1;
        offsets[index++] = 0;
        offsets[index++] = 0;
        offsets[index++] = 0;
        offsets[index++] = 0;
        offsets[index++] = 0;
        offsets[index++] = 7;
        offsets[index++] = 6;
        offsets[index++] = 6;
        offsets[index++] = 6;
        offsets[index++] = 6;
        offsets[index++] = 6;
        offsets[index++] = 2;
        index = 0;
        // Read by lookupScale; entry 0 holds 12 and entries 1 to 12 count down to 0, then entries
        // 13 to 23 count down from 23 to 13.
        int[] scales = this.distanceScale = new int[24];
        scales[index++] = 12;
        scales[index++] = 11;
        scales[index++] = 10;
        scales[index++] = 9;
        scales[index++] = 8;
        scales[index++] = 7;
        scales[index++] = 6;
        scales[index++] = 5;
        scales[index++] = 4;
        scales[index++] = 3;
        scales[index++] = 2;
        scales[index++] = 1;
        scales[index++] = 0;
        scales[index++] = 23;
        scales[index++] = 22;
        scales[index++] = 21;
        scales[index++] = 20;
        scales[index++] = 19;
        scales[index++] = 18;
        scales[index++] = 17;
        scales[index++] = 16;
        scales[index++] = 15;
        scales[index++] = 14;
        scales[index++] = 13;
    }

    public void draw(Graphics graphics) {
    }

    public void renderAt(Graphics graphics, int x, int y) {
    }

    /**
     * Returns true here, so a plain instance may always be removed.
     */
    public boolean canRemove() {
        return true;
    }

    /**
     * Moves by the velocity that fitToSize stored, one step per call, and counts frames.
     */
    public void advance() {
        ++this.frameCount;
        this.posX = this.posX + this.velocityX;
        this.posY = this.posY + this.velocityY;
    }

    public void attachChildren(EffectList list) {
    }

    /**
     * Splits a displacement into steps: the step count is Unit.ratio(dx, dy) / scaleFactor, raised
     * to 1 when it would be zero, and each axis is divided by it. Zero axes are raised to 1 first
     * so a straight line still moves on both axes. Integer division drops the remainder, so dx 10
     * over 4 steps moves 2 per step and ends 2 short. With a null plan the result goes into
     * maxSteps and velocity and null is returned.
     */
    public final MovePlan fitToSize(int dx, int dy, MovePlan pointer) {
        if (dy == 0) {
            dy = 1;
        }

        if (dx == 0) {
            dx = 1;
        }

        int spareX = 0;
        int spareY = 0;
        int steps;
        if ((steps = Unit.ratio(dx, dy) / this.scaleFactor) == 0) {
            steps = 1;
        }

        int stepX = dx / steps;
        int stepY = dy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }

        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }

        if (pointer != null) {
            pointer.originX = this.posX;
            pointer.originY = this.posY;
            pointer.stepX = stepX;
            pointer.stepY = stepY;
            pointer.offsetX = this.width;
            pointer.offsetY = this.height;
            pointer.steps = steps;
        } else {
            this.maxSteps = steps;
            this.velocityX = stepX;
            this.velocityY = stepY;
        }

        return pointer;
    }

    /**
     * Same step split as fitToSize, but always fills the given plan with the caller's origin and
     * offsets; the plan must not be null.
     */
    public final MovePlan fitExact(int dx, int dy, MovePlan pointer, int originX, int originY, int offsetX, int offsetY) {
        if (dy == 0) {
            dy = 1;
        }

        if (dx == 0) {
            dx = 1;
        }

        int spareX = 0;
        int spareY = 0;
        int steps;
        if ((steps = Unit.ratio(dx, dy) / this.scaleFactor) == 0) {
            steps = 1;
        }

        int stepX = dx / steps;
        int stepY = dy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }

        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }

        pointer.originX = originX;
        pointer.originY = originY;
        pointer.stepX = stepX;
        pointer.stepY = stepY;
        pointer.offsetX = offsetX;
        pointer.offsetY = offsetY;
        pointer.steps = steps;
        return pointer;
    }

    /**
     * Moves one step toward the unit's vertical middle and reports true once homing has ended,
     * after calling onArrive. It ends when the unit is null, when both axes are within scaleFactor
     * / 1000, or when attemptCount exceeds maxSteps.
     */
    public final boolean steerToward(Unit unit, int mode) {
        if (unit == null) {
            this.onArrive();
            return true;
        } else {
            int dx = unit.x - this.posX;
            int dy = unit.y - (unit.height >> 1) - this.posY;
            ++this.attemptCount;
            if (MathUtil.abs(dx) < this.scaleFactor / 1000 && MathUtil.abs(dy) < this.scaleFactor / 1000 || this.attemptCount > this.maxSteps) {
                this.onArrive();
                return true;
            } else {
                int angle;
                // turns towards the target by at most 15 degrees per step
                if (MathUtil.abs((angle = MathUtil.atan2(dx, dy)) - this.targetAngle) < 90 || dx * dx + dy * dy > 4096) {
                    if (MathUtil.abs(angle - this.targetAngle) < 15) {
                        this.targetAngle = angle;
                    } else if (angle - this.targetAngle >= 0 && angle - this.targetAngle < 180 || angle - this.targetAngle < -180) {
                        this.targetAngle = MathUtil.normalize(this.targetAngle + 15);
                    } else {
                        this.targetAngle = MathUtil.normalize(this.targetAngle - 15);
                    }
                }

                if (this.thrustPower < this.scaleFactor) {
                    // Thrust grows by 2048 per step until it reaches scaleFactor, so it can
                    // overshoot by up to 2047.
                    this.thrustPower += 2048;
                }

                this.thrustX = this.thrustPower * MathUtil.cos(this.targetAngle) >> 10;
                this.thrustY = this.thrustPower * MathUtil.sin(this.targetAngle) >> 10;
                // Each step moves by the remaining distance plus the thrust, divided by 1024; for
                // example dx 2048 and thrustX 1024 give 3072 >> 10 = 3.
                int moveX = (dx + this.thrustX) >> 10;
                this.posX += moveX;
                int moveY = (dy + this.thrustY) >> 10;
                this.posY += moveY;
                return false;
            }
        }
    }

    public void onArrive() {
    }

    /**
     * Applies a hit reaction to a living unit: stance -1 removes knockback, 0 stuns 12 ticks, 1
     * pushes by 4 and stuns 16, and 2 pushes by 6 and stuns 20. The push is negative when side is
     * 0 and positive otherwise, and stun is set only when the unit is not already stunned, so hits
     * never extend it.
     */
    public final void applyStance(int stance, Unit unit) {
        if (unit != null && !unit.isDead()) {
            if (stance == -1) {
                unit.knockback = 0;
            }

            if (stance == 0) {
                if (unit.stunTicks == 0) {
                    unit.stunTicks = 12;
                }
            } else if (stance == 1) {
                if (this.side == 0) {
                    unit.knockback = -4;
                } else {
                    unit.knockback = 4;
                }

                if (unit.stunTicks == 0) {
                    unit.stunTicks = 16;
                }
            } else if (stance == 2) {
                if (this.side == 0) {
                    unit.knockback = -6;
                } else {
                    unit.knockback = 6;
                }

                if (unit.stunTicks == 0) {
                    unit.stunTicks = 20;
                }
            }

            // Knockback is cancelled during battle phase 4 and for units of class 1 with type 8, 9
            // or 19, while their stun is kept.
            if (Battle.phase == 4) {
                unit.knockback = 0;
            }

            if (unit.unitClass == 1 && (unit.getUnitType() == 9 || unit.getUnitType() == 8 || unit.getUnitType() == 19)) {
                unit.knockback = 0;
            }

            // Units in state 4 or 2, or with no hp left, keep their state and lose both knockback
            // and stun; others enter state 3 with modeTicks reset.
            if (unit.state != 4 && unit.state != 2 && unit.hp > 0) {
                unit.state = 3;
                unit.modeTicks = 0;
                unit.resetState();
            } else {
                unit.knockback = 0;
                unit.stunTicks = 0;
            }

        }
    }

    /**
     * Unlike applyStance, this overwrites any stun already running and neither pushes the unit nor
     * calls resetState.
     */
    public static void setCombatTimer(int ticks, Unit unit) {
        if (unit != null && !unit.isDead()) {
            unit.stunTicks = ticks;
            if (unit.state != 4 && unit.state != 2) {
                unit.state = 3;
                unit.modeTicks = 0;
            }

        }
    }

    public final void drawFrame(Graphics graphics, TiledSprite sprite, int direction, int x, int y) {
        sprite.drawFrame(this.frameIndex[direction], x, y, this.frameOffset[direction], 3, graphics);
    }

    /**
     * Maps an angle to a distanceScale entry in 15 degree sectors; for example 100 gives (100 -
     * 15) / 15 + 1 = 6, which reads entry 6. Angles up to 15 and above 345 return 12 directly.
     */
    public final int lookupScale(int angle) {
        int scale;
        if (angle > 15 && angle <= 345) {
            int sector;
            if ((sector = (angle - 15) / 15 + 1) > 24) {
                sector = 24;
            }

            scale = this.distanceScale[sector];
        } else {
            scale = 12;
        }

        return scale;
    }

    /**
     * Sets side to 2 when posX is below width and to 0 otherwise; applyStance pushes units
     * positively for side 2.
     */
    public final void updateThreat() {
        this.side = 0;
        if (this.posX < this.width) {
            this.side = 2;
        }

    }
}
