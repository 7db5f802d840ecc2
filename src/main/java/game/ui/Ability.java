package game.ui;

/**
 * An ability queued on an avatar (Actor.abilityQueue), from the server or from the avatar's own
 * skill: the avatar goes within range of the spot and plays the animation there for its frames;
 * a leap instead flies the avatar to the spot.
 */
public final class Ability {
   /**
    * The avatar this ability belongs to; apply casts it to PlayerShip, so it must be one.
    */
   public Actor owner;
   /** Animation code (PlayerShip.setAnimation). */
   public byte animation;
   /** The spot and how near the avatar must come to it. */
   public int x;
   public int y;
   public int range;
   /** Frames the animation plays. */
   public int ticks;
   /** A leap to the spot (state 4, Actor.moveStep) instead of a walk. */
   public boolean leap;
   public boolean finished;
   /** Frames applied so far. */
   private int age;

   public Ability(Actor owner, byte animation, int x, int y, int range, int ticks, boolean leap) {
      this.owner = owner;
      this.animation = animation;
      this.x = x;
      this.y = y;
      this.range = range;
      this.ticks = ticks;
      this.leap = leap;
   }

   /**
    * One frame at the spot: the first starts the animation, and a leap takes off (the flight is
    * the avatar's, state 4); after ticks frames, or the first frame after landing, the avatar
    * stands again.
    */
   public final void apply() {
      PlayerShip ship = (PlayerShip) this.owner;
      // age is counted here, so the first call sees 0 and later calls 1, 2 and on. With ticks 1, a
      // walk-to ability starts and ends on the same frame.
      if (this.age++ == 0) {
         ship.setAnimation(this.animation);
         if (this.leap) {
            ship.targetX = this.x;
            ship.targetY = this.y;
            int distance = MathUtil.abs(this.x - ship.x) + MathUtil.abs(this.y - ship.y);
            // The label height is half the distance plus one. A 48-pixel leap starts at 25, and a
            // leap of 0 still starts at 1, so isMoving is true from takeoff.
            ship.targetOffset = distance / 2 + 1;
            ship.setState((byte) 4);
            // A leap skips the end check on its first frame. The next call, with ticks 1, stands
            // the avatar again.
            return;
         }
      }
      if (this.age >= this.ticks) {
         ship.setAnimation((byte) 0);
         ship.setState((byte) 0);
         this.finished = true;
      }
   }
}
