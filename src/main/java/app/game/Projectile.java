/*
 * Base for moving shots: it keeps position, velocity and steering state, while paint, init,
 * isReady and reset are empty or fixed here for subclasses to fill in. fitTo turns a displacement
 * into a step scaled by speedLimit, either writing it to a Pointer or storing it as velocity and
 * turnRate. advance then moves the projectile by that velocity. steerToward homes on a unit,
 * turning at most 15 degrees per call and calling reset on arrival. applyStance and setGuard apply
 * hit reactions to units.
 */
package app.game;

public class Projectile {
   public int speed = 0;
   public int startX;
   public int posX;
   public int posY;
   public int dx;
   public int dy;
   public byte state = 0;
   public int ageTicks;
   public int lifeTicks;
   public byte danger;
   public byte facing = 1;
   public Unit origin;
   public SpriteFrames spriteA;
   public SpriteFrames spriteB;
   public SpriteFrames spriteC;
   public SpriteFrames spriteD;
   public SpriteFrames spriteE;
   public int maxHits;
   public int hitCount;
   public int turnRate;
   public int accelX;
   public int startY;
   public int steps = 0;
   public int velocityX;
   public int velocityY;
   public int speedLimit;
   public int maxSpeed;
   public int heading;
   public int[] segmentLengths;
   public int power;
   public int damage;
   public boolean alive;
   public boolean locked;
   public Unit target;
   public long createdAt;
   public short tag;
   public boolean enabled = false;
   public boolean visible;
   public int spawnDelay = 0;
   public int wobbleRange;
   public int bonus;
   public int spawnTicks = 0;
   public int hp = 0;
   /**
    * frameIds and frameSteps are read at the same index by drawSprite, so both must keep 24
    * entries; a frame outside 0 to 23 throws.
    */
   private int[] frameIds = new int[]{0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
   private int[] frameSteps = new int[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
   /**
    * Indexed by rangeAngle with the 15-degree sector number of an angle.
    */
   private int[] rangeTable = new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
   public EffectList path;
   public int angle;

   public void paint(Graphics graphics) {
   }

   public void paintAt(Graphics graphics, int x, int y) {
   }

   public boolean isReady() {
      return true;
   }

   public void advance() {
      this.ageTicks++;
      this.posX += this.velocityX;
      this.posY += this.velocityY;
   }

   public void init(EffectList list) {
   }

   /**
    * Zero sides are first raised to 1. The displacement is then divided by a scale of
    * Unit.distance over speedLimit, with a minimum of 1. For example, if distance gives 500 and
    * speedLimit is 100, the scale is 5 and (300, 400) becomes (60, 80). speedLimit must be nonzero
    * or the division throws.
    */
   public final Pointer fitTo(int width, int height, Pointer dest) {
      if (height == 0) {
         height = 1;
      }

      if (width == 0) {
         width = 1;
      }

      int scale = Unit.distance(width, height) / this.speedLimit;
      if (scale == 0) {
         scale = 1;
      }

      int scaledWidth = width / scale;
      int scaledHeight = height / scale;
      // The clamp keeps the step no longer than the input on each axis.
      if (MathUtil.abs(scaledWidth) > MathUtil.abs(width)) {
         scaledWidth = width;
      }

      if (MathUtil.abs(scaledHeight) > MathUtil.abs(height)) {
         scaledHeight = height;
      }

      if (dest != null) {
         dest.x = this.posX;
         dest.y = this.posY;
         dest.width = scaledWidth;
         dest.height = scaledHeight;
         dest.offsetX = this.startX;
         dest.offsetY = this.startY;
         dest.scale = scale;
      } else {
         // With no Pointer, the step becomes this projectile's velocity for advance, the scale
         // becomes the step budget that steerToward checks, and null is returned.
         this.turnRate = scale;
         this.velocityX = scaledWidth;
         this.velocityY = scaledHeight;
      }

      return dest;
   }

   /**
    * Uses the same scaling, but the Pointer is required and its origin and offsets come from the
    * arguments rather than from this projectile.
    */
   public final Pointer fitTo(int width, int height, Pointer dest, int x, int y, int offsetX, int offsetY) {
      if (height == 0) {
         height = 1;
      }

      if (width == 0) {
         width = 1;
      }

      int scaledWidth;
      int scaledHeight;
      int scale;
      if ((scale = Unit.distance(width, height) / this.speedLimit) == 0) {
         scale = 1;
      }

      scaledWidth = width / scale;
      scaledHeight = height / scale;
      if (MathUtil.abs(scaledWidth) > MathUtil.abs(width)) {
         scaledWidth = width;
      }

      if (MathUtil.abs(scaledHeight) > MathUtil.abs(height)) {
         scaledHeight = height;
      }

      dest.x = x;
      dest.y = y;
      dest.width = scaledWidth;
      dest.height = scaledHeight;
      dest.offsetX = offsetX;
      dest.offsetY = offsetY;
      dest.scale = scale;
      return dest;
   }

   /**
    * Returns true when steering is over: there is no target, both axes are within speedLimit/1000,
    * or more calls have been made than turnRate allows.
    */
   public final boolean steerToward(Unit target, int option) {
      if (target == null) {
         this.reset();
         return true;
      } else {
         int deltaX = target.x - this.posX;
         // Aims at a point half the target's height above its y.
         int deltaY = target.y - (target.height >> 1) - this.posY;
         this.steps++;
         if (MathUtil.abs(deltaX) < this.speedLimit / 1000 && MathUtil.abs(deltaY) < this.speedLimit / 1000 || this.steps > this.turnRate) {
            this.reset();
            return true;
         } else {
            int direction;
            // The heading turns only when the target lies within 90 degrees of it or is farther
            // than 64 units (64 squared is 4096). A difference under 15 snaps straight to the
            // target. Otherwise it turns 15 degrees the short way: for example, angle 350 toward
            // 10 gives -340, which is below -180, so the angle goes up to 365 before
            // normalizeAngle.
            if (MathUtil.abs((direction = MathUtil.atan2(deltaX, deltaY)) - this.angle) < 90 || deltaX * deltaX + deltaY * deltaY > 4096) {
               if (MathUtil.abs(direction - this.angle) < 15) {
                  this.angle = direction;
               } else if (direction - this.angle >= 0 && direction - this.angle < 180 || direction - this.angle < -180) {
                  this.angle = MathUtil.normalizeAngle(this.angle + 15);
               } else {
                  this.angle = MathUtil.normalizeAngle(this.angle - 15);
               }
            }

            // Speed grows by 2048 per call until it reaches speedLimit, and may overshoot it by
            // less than 2048.
            if (this.speed < this.speedLimit) {
               this.speed += 2048;
            }

            this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
            this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
            // The move mixes the raw offset to the target with the heading step, both scaled down
            // by 1024 through the shift.
            this.posX += (deltaX + this.dx) >> 10;
            this.posY += (deltaY + this.dy) >> 10;
            return false;
         }
      }
   }

   public void reset() {
   }

   /**
    * Stance -1 clears knockback. Stances 1 and 2 push by 4 or 6: negative when danger is 0 and
    * positive otherwise. Stances 0, 1 and 2 give guard 12, 16 or 20, but only if the unit has
    * none.
    */
   public final void applyStance(int stance, Unit target) {
      if (target != null && !target.isDead()) {
         if (stance == -1) {
            target.knockback = 0;
         }

         if (stance == 0) {
            if (target.guard == 0) {
               target.guard = 12;
            }
         } else if (stance == 1) {
            if (this.danger == 0) {
               target.knockback = -4;
            } else {
               target.knockback = 4;
            }

            if (target.guard == 0) {
               target.guard = 16;
            }
         } else if (stance == 2) {
            if (this.danger == 0) {
               target.knockback = -6;
            } else {
               target.knockback = 6;
            }

            if (target.guard == 0) {
               target.guard = 20;
            }
         }

         // In phase 4, and for unitType 1 units of type 8, 9 or 19, knockback is always cleared.
         if (GameState.phase == 4) {
            target.knockback = 0;
         }

         if (target.unitType == 1 && (target.getType() == 9 || target.getType() == 8 || target.getType() == 19)) {
            target.knockback = 0;
         }

         // Units in state 4 or 2, or with no hp, keep their state and lose both knockback and
         // guard. All others enter state 3 with the timer restarted.
         if (target.state != 4 && target.state != 2 && target.hp > 0) {
            target.state = 3;
            target.stateTime = 0;
            target.interrupt();
         } else {
            target.knockback = 0;
            target.guard = 0;
         }

      }
   }

   /**
    * Unlike applyStance, this overwrites any existing guard, skips the hp check and does not call
    * interrupt.
    */
   public static void setGuard(int guard, Unit unit) {
      if (unit != null && !unit.isDead()) {
         unit.guard = guard;
         if (unit.state != 4 && unit.state != 2) {
            unit.state = 3;
            unit.stateTime = 0;
         }

      }
   }

   public final void drawSprite(Graphics graphics, SpriteFrames sprite, int frame, int x, int y) {
      sprite.drawFrame(this.frameIds[frame], x, y, this.frameSteps[frame], 3, graphics);
   }

   /**
    * Angles from 16 to 345 map to sector (angle - 15) / 15 + 1; for example, 100 gives 6, and
    * rangeTable[6] is 6. Any other angle, negatives included, gives 12.
    */
   public final int rangeAngle(int angle) {
      int result;
      if (angle > 15 && angle <= 345) {
         int index;
         if ((index = (angle - 15) / 15 + 1) > 24) {
            index = 24;
         }

         result = this.rangeTable[index];
      } else {
         result = 12;
      }

      return result;
   }

   /**
    * Sets danger to 2 when the projectile is left of where it started and to 0 otherwise;
    * applyStance reads this as the knockback direction.
    */
   public final void resetFacing() {
      this.danger = 0;
      if (this.posX < this.startX) {
         this.danger = 2;
      }

   }
}
