/*
 * Holds the shared state of a moving game object (position, velocity, target, animation sets,
 * combat values) and its movement math. step moves the entity by its velocity each tick. fitSize
 * and setScaleParams split an offset into equal per-step increments sized by speed. steerToward
 * instead turns a heading toward an Actor by at most 15 degrees per call, speeds up along it, and
 * calls the empty onArrived hook when it gets close or runs out of steps. applyAction and
 * setStance put an Actor into state 3, and drawFrame and frameDelay turn direction indices and
 * angles into animation cells.
 */
package app.ui;

/**
 * Base entity with movement, steering and sprite direction helpers.
 */
public class Entity {
    /**
     * The three tables each have 24 entries indexed by a direction index from 0 to 23. drawFrame
     * reads the frame column and row from the first two, and frameDelay maps 15-degree angle
     * sectors through the third.
     */
    private int[] directionFrames = new int[]{0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
    private int[] directionRows = new int[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
    private int[] angleDirections = new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};

    public int state = 0;
    public int kind;
    public int maxSteps;
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int frame;
    public int layer;
    public int speed;
    public int velocityX;
    public int velocityY;
    public int width;
    public int height;
    public int anchorX;
    public int anchorY;
    public int counter = 0;
    public int timer;
    public byte flags = 0;
    public int life;
    public int damage;
    public short spriteId;
    public byte face;
    public int delay = 0;
    public int value;
    public long startTime;
    public int[] params;
    public boolean visible;
    public boolean solid;
    public boolean finished = false;
    public Animation idleFrames;
    public Animation walkFrames;
    public Animation attackFrames;
    public Animation deathFrames;
    public Animation hurtFrames;

    public Actor talkTarget;
    public Actor owner;
    public boolean active;
    public byte scale = 1;
    public DynamicArray items;

    // ---- Pathfinding fields ----
    public int steerSteps = 0;
    /**
     * Heading is in degrees and is kept wrapped through MathUtil.wrapAngle. driftX and driftY hold
     * the last velocity that steerToward derived from it.
     */
    public int heading;
    public int driftX;
    public int driftY;
    public int steerSpeed;

    public void paint(GameGraphics g) {
    }

    public void paintAt(GameGraphics g, int x, int y) {
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Advances one tick: counts the frame and adds the current velocity, which fitSize may have
     * set, to the position.
     */
    public void step() {
        frame++;
        posX += velocityX;
        posY += velocityY;
    }

    public void onListChanged(DynamicArray changed) {
    }

    /**
     * Splits the offset (targetW, targetH) into scale equal steps, where scale is Actor.distance
     * divided by speed. For example, if the distance is 500 and speed is 100, then scale is 5 and
     * the steps are 60 and 80 for an offset of 300 by 400. With a Pointer the plan is written into
     * it from this entity's position and target. With null it goes into maxSteps and velocity
     * instead, for step to apply, and null is returned.
     */
    public final Pointer fitSize(int targetW, int targetH, Pointer out) {
        if (targetH == 0) {
            targetH = 1;
        }
        if (targetW == 0) {
            targetW = 1;
        }
        int Q = 0;
        int R = 0;
        int scale;
        // Raising a zero quotient to 1 avoids dividing by zero below when the offset is shorter
        // than one speed unit. The whole offset then becomes a single step.
        if ((scale = Actor.distance(targetW, targetH) / speed) == 0) {
            scale = 1;
        }

        Q = targetW / scale;
        R = targetH / scale;
        // Keeps each step no larger in magnitude than the whole offset on that axis.
        if (MathUtil.abs(Q) > MathUtil.abs(targetW)) {
            Q = targetW;
        }
        if (MathUtil.abs(R) > MathUtil.abs(targetH)) {
            R = targetH;
        }

        if (out != null) {
            out.x = posX;
            out.y = posY;
            out.stepX = Q;
            out.stepY = R;
            out.targetX = targetX;
            out.targetY = targetY;
            out.steps = scale;
        } else {
            maxSteps = scale;
            velocityX = Q;
            velocityY = R;
        }

        return out;
    }

    /**
     * Same step split as fitSize, but the start and target come from the arguments rather than
     * from this entity. out must not be null, because it is written without a check.
     */
    public final Pointer setScaleParams(int targetW, int targetH, Pointer out, int dstX, int dstY, int dstOffX, int dstOffY) {
        if (targetH == 0) {
            targetH = 1;
        }
        if (targetW == 0) {
            targetW = 1;
        }
        int Q = 0;
        int R = 0;
        int scale;
        if ((scale = Actor.distance(targetW, targetH) / speed) == 0) {
            scale = 1;
        }
        Q = targetW / scale;
        R = targetH / scale;

        if (MathUtil.abs(Q) > MathUtil.abs(targetW)) {
            Q = targetW;
        }
        if (MathUtil.abs(R) > MathUtil.abs(targetH)) {
            R = targetH;
        }

        out.x = dstX;
        out.y = dstY;
        out.stepX = Q;
        out.stepY = R;
        out.targetX = dstOffX;
        out.targetY = dstOffY;
        out.steps = scale;

        return out;
    }

    /**
     * Moves toward the target by one call's worth and returns true once it counts as arrived. A
     * null target also counts as arrived. It must be called repeatedly, and steerSteps counts the
     * calls against maxSteps. Reset steerSteps and steerSpeed before starting a new chase, because
     * they keep their values otherwise.
     */
    public final boolean steerToward(Actor target, int tolerance) {
        if (target == null) {
            onArrived();
            return true;
        }
        int distX = target.x - posX;
        // Aims at a point half the target's height above its y.
        int distY = target.y - (target.height >> 1) - posY;
        steerSteps++;
        // Arrival means both axis distances are below speed / 1000, or more than maxSteps calls
        // have been made.
        if (((MathUtil.abs(distX) < speed / 1000) && (MathUtil.abs(distY) < speed / 1000)) || (steerSteps > maxSteps)) {
            onArrived();
            return true;
        }

        int desiredAngle;
        // The heading only turns while the target is within 90 degrees of it, or while the squared
        // distance exceeds 4096 (more than 64 units away). This keeps a near target behind the
        // entity from making it spin on the spot.
        if (((MathUtil.abs((desiredAngle = MathUtil.angle(distX, distY)) - heading) < 90))
                || (distX * distX + distY * distY > 4096)) {
            // Within 15 degrees the heading snaps to the target. Otherwise it turns 15 degrees the
            // shorter way. For example, at heading 350 and desired 10 the difference is -340,
            // which is below -180, so the heading turns +15.
            if (MathUtil.abs(desiredAngle - heading) < 15) {
                heading = desiredAngle;
            }
            else if (((desiredAngle - heading >= 0) && ((desiredAngle - heading) < 180)) || ((desiredAngle - heading) < -180)) {
                heading = MathUtil.wrapAngle(heading + 15);
            } else {
                heading = MathUtil.wrapAngle(heading - 15);
            }
        }

        // Speed ramps up by 2048 per call until it reaches or passes speed.
        if (steerSpeed < speed) {
            steerSpeed += 2048;
        }

        // The heading's cos and sin are scaled by steerSpeed and shifted down 10 bits to get the
        // drift.
        driftX = steerSpeed * MathUtil.cos(heading) >> 10;
        driftY = steerSpeed * MathUtil.sin(heading) >> 10;
        distX += driftX;
        // The position moves by the remaining distance plus the drift, both shifted down 10 bits.
        posX += distX >> 10;
        distY += driftY;
        posY += distY >> 10;
        return false;
    }

    public void onArrived() {
    }

    /**
     * Type 0 only stuns. Types 1 and 2 also push the target away by 4 or 6, negative when face is
     * 0. Type -1 only clears knockback. A stun is only set when the target has none, so a running
     * stun is never extended. Knockback is cancelled in stage mode 4 and for kind 1 targets of
     * species 8, 9 or 19.
     */
    public final void applyAction(int type, Actor target) {
        if ((target != null) && (!target.isDead())) {
            if (type == -1) {
                target.knockback = 0;
            }
            if (type == 0) {
                if (target.stun == 0) {
                    target.stun = 12;
                }
            } else if (type == 1) {
                if (face == 0) {
                    target.knockback = -4;
                } else {
                    target.knockback = 4;
                }
                if (target.stun == 0) {
                    target.stun = 16;
                }
            } else if (type == 2) {
                if (face == 0) {
                    target.knockback = -6;
                } else {
                    target.knockback = 6;
                }
                if (target.stun == 0) {
                    target.stun = 20;
                }
            }
            if (Stage.mode == 4) {
                target.knockback = 0;
            }
            if ((target.kind == 1) && ((target.getSpecies() == 9) || (target.getSpecies() == 8) || (target.getSpecies() == 19))) {
                target.knockback = 0;
            }
            // Only a target with hp left that is not in state 4 or 2 enters state 3 and gets
            // onHurt. Otherwise the knockback and stun just set are cancelled.
            if ((target.state != 4) && (target.state != 2) && (target.hp > 0)) {
                target.state = 3;
                target.stateTimer = 0;
                target.onHurt();
            } else {
                target.knockback = 0;
                target.stun = 0;
            }
        }
    }
    /**
     * Unlike applyAction, this overwrites stun with type, checks no hp and calls no onHurt.
     */
    public static void setStance(int type, Actor target) {
        if ((target != null) && (!target.isDead())) {
            target.stun = type;
            if ((target.state != 4) && (target.state != 2)) {
                target.state = 3;
                target.stateTimer = 0;
            }
        }
    }
    /**
     * index must be from 0 to 23. It picks the frame and row of the animation from the two
     * direction tables.
     */
    public final void drawFrame(GameGraphics g, Animation lv, int index, int dx, int dy) {
        lv.drawFrame(directionFrames[index], dx, dy, directionRows[index], 3, g);
    }

    /**
     * Maps an angle in degrees to a direction index. Values of 15 or less, or above 345, give 12.
     * Others use the 15-degree sector (value - 15) / 15 + 1, which is 1 to 23 for 16 to 345. For
     * example, 200 gives sector 13, and the table returns 23.
     */
    public final int frameDelay(int value) {
        int linear;

        if ((value <= 15) || (value > 345)) {
            linear = 12;
        } else {
            linear = (value - 15) / 15 + 1;
            if (linear > 24) {
                linear = 24;
            }
            linear = angleDirections[linear];
        }
        return linear;
    }
    /**
     * face is 2 when the target lies to the right (greater x), else 0. applyAction uses face to
     * choose the knockback sign.
     */
    public final void updateFacing() {
        face = 0;
        if (posX < targetX) {
            face = 2;
        }
    }
}
