/*
 * Actor keeps position, velocity, heading and sprite state for a moving game object, and move
 * advances age and position by velocity on each call. resize and resizeTo divide a requested width
 * and height by a magnitude from Unit.sizeOf and scaleBase. resize with a null Layout stores that
 * magnitude as stepLimit, which is the step budget that steerToward checks. steerToward turns
 * headingCopy toward a Unit by up to 15 degrees per call and calls onTargetLost on arrival, on
 * timeout or when there is no target. applyStance and setStance write knockback offsets and stance
 * timers onto a target Unit.
 */
package app.game;

public class Actor {
	public int tickCount = 0;
	public int width;
	public int stepLimit;
	public int x;
	public int y;
	public int range;
	public int speedA;
	public int age;
	public int lifeSpan;
	public int scaleBase;
	public int velX;
	public int velY;
	public int anchorX;
	public int anchorY;
	public int steerCount;
	public int heading;
	public int turnRate = 0;
	public int turnSpeed;
	public byte state = 0;
	public int hitPoints;
	public int damage;
	public short power;
	public byte side;
	public int pathIndex = 0;
	public int pathLength;
	public long lastTick;
	public int[] hitTable;
	public boolean active;
	public boolean paused;
	public boolean visible = false;
	public Sprite sprite;
	public Sprite shadowSprite;
	public Sprite deathSprite;
	public Sprite hitSprite;
	public Sprite iconSprite;
	public Unit target;
	public Unit lastTarget;
	public boolean dirty;
	public byte layer = 1;
	public ObjectList children;
	public int stepCounter = 0;
	public int headingCopy;
	public int offsetX;
	public int offsetY;
	public int currentSpeed;

	/**
	 * Indexed by frame in drawSprite together with widthTable, so frame must be 0 to 23 or the
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	private int[] frameTable = new int[] {
			0, 0, 2, 1, 1, 2, 0, 0,
			2, 1, 1, 2, 0, 0, 2, 1,
			1, 2, 0, 0, 2, 1, 1, 2,
	};
	private int[] widthTable = new int[] {
			2, 2, 3, 3, 3, 4, 5, 5,
			5, 5, 5, 1, 0, 0, 0, 0,
			0, 7, 6, 6, 6, 6, 6, 2,
	};
	/**
	 * Read only by scaleFor, where angles up to 345 give indexes 1 to 23.
	 */
	private int[] indexTable = new int[] {
			12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13
	};

	public Actor() {
	}

	public void draw(Canvas g) {
	}

	public void drawAt(Canvas g, int x, int y) {
	}

	public boolean isVisible() {
		return true;
	}

	public void move() {
		age++;
		x += velX;
		y += velY;
	}

	public void onAttach(ObjectList list) {
	}

	/**
	 * Zero sizes become 1, and mag is floored at 1 so the divisions cannot fail; scaleBase must be
	 * nonzero. Example: if sizeOf gives 3000 and scaleBase is 1000, mag is 3 and maxW 90 becomes
	 * 30. With a null result the values go into stepLimit, velX and velY, and null is returned.
	 */
	public final Layout resize(int maxW, int maxH, Layout result) {
		if (maxH == 0)
			maxH = 1;
		if (maxW == 0)
			maxW = 1;

		int mag = Unit.sizeOf(maxW, maxH) / scaleBase;
		if (mag == 0)
			mag = 1;
		int magW = maxW / mag, magH = maxH / mag;
		if (MathUtil.abs(magW) > MathUtil.abs(maxW))
			magW = maxW;
		if (MathUtil.abs(magH) > MathUtil.abs(maxH))
			magH = maxH;
		if (result != null) {
			result.x = x;
			result.y = y;
			result.width = magW;
			result.height = magH;
			result.range = range;
			result.speedA = speedA;
			result.scale = mag;
		} else {
			stepLimit = mag;
			velX = magW;
			velY = magH;
		}
		return result;
	}

	/**
	 * Same sizing as resize, but it always fills result with the caller's position, range and
	 * speedA, so result must not be null.
	 */
	public final Layout resizeTo(int maxW, int maxH, Layout result, int x, int y, int range, int speedA) {
		if (maxH == 0)
			maxH = 1;
		if (maxW == 0)
			maxW = 1;

		int mag = Unit.sizeOf(maxW, maxH) / scaleBase;
		if (mag == 0)
			mag = 1;
		int magW = maxW / mag, magH = maxH / mag;
		if (MathUtil.abs(magW) > MathUtil.abs(maxW))
			magW = maxW;
		if (MathUtil.abs(magH) > MathUtil.abs(maxH))
			magH = maxH;
		result.x = x;
		result.y = y;
		result.width = magW;
		result.height = magH;
		result.range = range;
		result.speedA = speedA;
		result.scale = mag;
		return result;
	}

	public final boolean steerToward(Unit t, int speed) {
		if (t == null) {
			onTargetLost();
			return true;
		}
		// Aims at the target's vertical middle, half its height above t.y.
		int dx = t.x - x, dy = t.y - (t.height >> 1) - y;
		stepCounter++;
		// Arrival means both gaps are under scaleBase/1000; stepCounter also ends the chase once
		// it passes stepLimit.
		if (MathUtil.abs(dx) < scaleBase / 1000 && MathUtil.abs(dy) < scaleBase / 1000 || stepCounter > stepLimit) {
			onTargetLost();
			return true;
		}
		int angle = MathUtil.atan2(dx, dy);
		// The heading is turned only when the target is within 90 degrees, or farther than 64
		// units (4096 is 64 squared).
		if (MathUtil.abs(angle - headingCopy) < 90 || dx * dx + dy * dy > 4096) {
			if (MathUtil.abs(angle - headingCopy) < 15) {
				headingCopy = angle;
			} else {
				// Picks the shorter turn. Example: heading 350 and angle 10 give -340, which is
				// below -180, so it turns +15.
				if ((angle - headingCopy >= 0 && angle - headingCopy < 180) || angle - headingCopy < -180)
					headingCopy = MathUtil.normalize(headingCopy + 15);
				else
					headingCopy = MathUtil.normalize(headingCopy - 15);
			}
		}
		// Speed ramps by 2048 per call until it reaches scaleBase, and may overshoot by up to
		// 2047.
		if (currentSpeed < scaleBase)
			currentSpeed += 2048;
		offsetX = (currentSpeed * MathUtil.cos(headingCopy)) >> 10;
		offsetY = (currentSpeed * MathUtil.sin(headingCopy)) >> 10;

		dx += offsetX;
		dy += offsetY;
		// Moves by 1/1024 of the remaining gap plus the speed vector. Example: dx 20480 with no
		// offset gives x += 20.
		x += dx >> 10;
		y += dy >> 10;
		return false;
	}

	public void onTargetLost() {
	}

	/**
	 * Stances 0, 1 and 2 set 12, 16 or 20 stance ticks only when none remain. Stances 1 and 2 push
	 * 4 or 6 units, negative when side is 0. Stance -1 only clears the offset.
	 */
	public final void applyStance(int stance, Unit target) {
		if (target == null || target.isDead())
			return;
		if (stance == -1)
			target.jumpOffset = 0;
		if (stance == 0) {
			if (target.stanceTicks == 0)
				target.stanceTicks = 12;
		} else if (stance == 1) {
			if (side == 0)
				target.jumpOffset = -4;
			else
				target.jumpOffset = 4;
			if (target.stanceTicks == 0)
				target.stanceTicks = 16;
		} else if (stance == 2) {
			if (side == 0)
				target.jumpOffset = -6;
			else
				target.jumpOffset = 6;
			if (target.stanceTicks == 0)
				target.stanceTicks = 20;
		}
		if (Battle.phase == 4)
			target.jumpOffset = 0;
		if (target.moveMode == 1 && (target.getTypeId() == 9 || target.getTypeId() == 8 || target.getTypeId() == 19))
			target.jumpOffset = 0;
		// States 4 and 2, or no hp, cancel the stance; otherwise the target enters state 3 with
		// its timer restarted.
		if (target.state == 4 || target.state == 2 || target.hp <= 0) {
			target.jumpOffset = 0;
			target.stanceTicks = 0;
			return;
		}
		target.state = 3;
		target.stateTicks = 0;
		target.reset();
	}

	/**
	 * Unlike applyStance, this overwrites stanceTicks unconditionally and leaves jumpOffset alone.
	 */
	public static void setStance(int ticks, Unit target) {
		if (target == null || target.isDead())
			return;
		target.stanceTicks = ticks;
		if (target.state == 4 || target.state == 2)
			return;
		target.state = 3;
		target.stateTicks = 0;
	}

	public final void drawSprite(Canvas g, Sprite sprite, int frame, int x, int y) {
		sprite.drawFrame(frameTable[frame], x, y, widthTable[frame], 3, g);
	}

	/**
	 * Example: angle 100 gives (85/15)+1 = 6, so the result is indexTable[6] = 6; angles of 15 or
	 * less, and above 345, give 12.
	 */
	public final int scaleFor(int angle) {
		int scale;
		if (angle > 15 && angle <= 345) {
			int idx = (angle - 15) / 15 + 1;
			if (idx > 24)
				idx = 24;
			scale = indexTable[idx];
		} else {
			scale = 12;
		}
		return scale;
	}

	public final void updateFacing() {
		// Side 2 makes applyStance push the target in the positive direction.
		side = 0;
		if (x < range) {
			side = 2;
		}
	}
}
