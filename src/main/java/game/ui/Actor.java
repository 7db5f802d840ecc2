package game.ui;

/**
 * A player's avatar on the map: the local player (World.player) and, through PlayerShip, the
 * other players. An other player's avatar walks where the server sends it (the anchor prevX/prevY
 * follows), runs its queued abilities one at a time at their spots, may leap (state 4: in the air,
 * then charging where it lands) and may be bound for a while to a form drawn in its place.
 */
public class Actor extends Unit {
   /** Frames an avatar stands before it looks the other way. */
   public static final int IDLE_TICKS = 100;
   /** Pixels a leap flies per frame, and the frames it charges where it lands. */
   public static final int LEAP_STEP = 8;
   /**
    * A charge lasts 20 frames after landing (moveStep).
    */
   public static final int CHARGE_TICKS = 20;
   /** How near the spot of its ability an avatar must come when the ability names no range. */
   public static final int REACH = 16;
   /** Frames of the own skills (useSkill): channel and strike, and how far the special leaps. */
   public static final int CHANNEL_TICKS = 40;
   public static final int STRIKE_TICKS = 24;
   public static final int LEAP_RANGE = 48;
   public String name;
   public int level;
   /** The equipped items by slot, "0".."7" to Item (PacketHandler.EQUIPPED). */
   public ObjectTable itemTable = new ObjectTable("Actor.itemTable");
   /** The stock class an item's stock must match to be compared with the equipped one. */
   public int defaultStock;
   /** The player's class; class 2 has a class skill. */
   public byte shipType;
   /** The anchor: where the avatar was sent or acts; and where it came onto the map. */
   public int prevX;
   public int prevY;
   public int startX;
   public int startY;
   /** Frames the avatar has stood. */
   public int timer;
   /** The walk rows; their number spreads the start frames of the avatars. */
   public static int[][] walkFrames = AnimTable.moveFrames;
   /** Name tag style: 5 plain, 4 a player who sent a message, 6 a blocked player. */
   public byte overlayId;
   /** The animation code (PlayerShip.setAnimation). */
   public byte animState;
   /** Frame of the channel overlay. */
   public int spellIndex;
   /** Frames charged where a leap landed. */
   public int pulse;
   /** 2: the channelling body is drawn mirrored. */
   public int flipMode;
   /** How near the anchor the avatar must be to apply its pending ability. */
   public int range;
   /** The next walk step. */
   public int moveX;
   public int moveY;
   /** The skill the avatar uses (useSkill): 0 its special, 1 and 2 its skills. */
   public int skillKind;
   /** The player's data has arrived (PacketHandler.PLAYER_DATA); until then it is not drawn. */
   public boolean inView;
   /** A leap has landed and charges. */
   public boolean hasTarget;
   /** Where a leap lands, and how high its label flies over that spot. */
   public int targetX;
   public int targetY;
   public int targetOffset;
   public Ability pendingAbility;
   public EffectList abilityQueue = new EffectList("Actor.abilityQueue");

   public Actor() {
      this.type = PLAYER;
   }

   /** The footprint: a box of w x h at the feet. */
   public final void setFrameSize(int w, int h) {
      this.footWidth = w;
      this.footHeight = h;
   }

   /** Ends the setup of an avatar put at (x, y): it stands there, with no channel frame. */
   public final void initAbility() {
      // The destination is where the avatar stands, so tickWalk finds no way to go and the avatar
      // stands.
      this.destX = this.x;
      this.destY = this.y;
      this.range = REACH;
      // -1 means no channel frame. tickAnim steps it only once it is 0 or more.
      this.spellIndex = -1;
   }

   /** The avatar leaps: it is in the air, or it charges where it landed. */
   public final boolean isMoving() {
      // targetOffset is above 0 while in the air, and hasTarget is set while charging after
      // landing.
      return this.targetOffset > 0 || this.hasTarget;
   }

   /** The player's name, centred at (x, y). */
   public final void drawLabel(Graphics g, int x, int y) {
      BaseElement.drawText(g, this.name, x, y, 2, 0, 7);
   }

   /** The glow at the feet of a charging avatar; it grows with the charge. */
   public final void drawMount(Graphics g, int x) {
      // The glow widens with the charge. At pulse 0 it is 16 wide; at pulse 19, r is 17 and the
      // glow is 34 wide.
      int r = 8 + this.pulse / 2;
      g.setColor(BaseElement.colors[3]);
      g.fillRoundRect(x - r, this.y - 3, 2 * r, 6, 2 * r, 6);
   }

   /** The body in the air, lifted by the leap's height and by lift. */
   public final void drawBody(Graphics g, int lift) {
      FrameHandle handle = ResourceLoader.load(this.imageId, ResourceLoader.typeItem, (short) 1000);
      // The sheet has not arrived or the frame size is unset, so nothing is drawn.
      if (handle.sprite == null || this.width <= 0 || this.height <= 0) {
         return;
      }
      // A state with no row of its own uses row 0.
      int[] row = this.animFrames[this.state < this.animFrames.length ? this.state : 0];
      // The frames are stacked down the sheet, each height tall. The body is lifted by offsetY,
      // the leap height and lift, and anchored at 33, bottom centre in the MIDP anchor bits.
      g.drawRegion(handle.sprite, 0, row[this.frameIndex % row.length] * this.height, this.width, this.height,
            this.facing, this.x, this.y - this.offsetY - this.targetOffset - lift, 33);
   }

   /** A frame of the channel glow at x, lift above the feet. */
   public final void drawOverlay(Graphics g, int x, int lift, int frame) {
      BaseElement.barSprite.drawFrame(frame % BaseElement.barSprite.frameTotal, x, this.y - lift, 0, 33, g);
   }

   /** The name over the head in the tag style's colour: 4 highlighted, 6 red, else white. */
   public final void drawMarker(Graphics g, byte style, int lift) {
      // Colour 7 is the red of blocked players, 3 is the highlight, and 0 is white.
      int color = style == 6 ? 7 : style == 4 ? 3 : 0;
      BaseElement.drawText(g, this.name, this.x, this.y - this.offsetY - this.height - lift - Game.lineHeight,
            2, color, 7);
   }

   /** A frame of the leap: a flight step toward its spot, or a frame of the charge after landing. */
   public final void moveStep() {
      if (this.hasTarget) {
         // The charge counts up to CHARGE_TICKS and then ends. pulse goes back to 0, ready for the
         // next leap.
         if (++this.pulse >= CHARGE_TICKS) {
            this.hasTarget = false;
            this.pulse = 0;
            this.place(this.x, this.y);
            // Only a state still at 4 goes back to standing. A state set meanwhile is kept.
            if (this.state == 4) {
               this.setState((byte) 0);
            }
         }
         return;
      }
      // Each axis moves at most LEAP_STEP. A spot 20 pixels left is reached in moves of 8, 8 and
      // 4.
      this.x += step(this.targetX - this.x, LEAP_STEP);
      this.y += step(this.targetY - this.y, LEAP_STEP);
      // The anchor moves with the flight, so it ends on the landing spot.
      this.prevX = this.x;
      this.prevY = this.y;
      int left = MathUtil.abs(this.targetX - this.x) + MathUtil.abs(this.targetY - this.y);
      // The height is half the distance left, so 40 pixels left gives a height of 20. Landing
      // (hasTarget) happens only at distance 0.
      this.targetOffset = left / 2;
      this.hasTarget = left == 0;
   }

   /** A frame of the bond to the form; when it runs out, the form goes. */
   public final void tickLock() {
      // The bond ends once lockTicks reaches 0 or less. It is set back to 0 so it never stays
      // below.
      if (--this.lockTicks <= 0) {
         this.lockTicks = 0;
         this.linkedUnit = null;
      }
   }

   /** A bound avatar stands still, and its form stands with it. */
   public final void tickStop() {
      this.walkTo(this.x, this.y);
      if (this.linkedUnit != null) {
         this.linkedUnit.place(this.x, this.y);
         this.linkedUnit.facing = this.facing;
      }
   }

   /** The channel overlay steps a frame every third frame while the avatar channels. */
   public final void tickAnim() {
      // 19 is the channel animation code. The overlay steps only on frames that are a multiple of
      // 3 and wraps at the sheet's frame count.
      if (this.animState == 19 && this.spellIndex >= 0 && Game.frameCounter % 3 == 0) {
         this.spellIndex = (this.spellIndex + 1) % BaseElement.barSprite.frameTotal;
      }
   }

   /** The buffs keep to the avatar's frame size, which changes with its animation. */
   public final void tickEffects() {
      for (int i = 0; i < this.buffs.size(); i++) {
         ((BuffEffect) this.buffs.get(i)).updateOffset(this);
      }
   }

   /** A standing or walking avatar walks or stands; its frames go on. */
   public final void setWalking(boolean walking) {
      // Only standing and walking switch here. Busy, hurt and leap states are left as they are.
      if (this.state == 0 || this.state == 1) {
         this.state = (byte) (walking ? 1 : 0);
      }
   }

   /** The avatar walks while it has a way to go; the timer counts the frames it stands. */
   public final void tickWalk() {
      boolean walking = this.x != this.destX || this.y != this.destY;
      this.setWalking(walking);
      // The idle count restarts while walking or in any state other than 0.
      this.timer = walking || this.state != 0 ? 0 : this.timer + 1;
   }

   /** An avatar that has stood for IDLE_TICKS frames looks the other way. */
   public final void tickIdle() {
      if (this.timer >= IDLE_TICKS) {
         // Facing flips between 2 and 0. Any other value becomes 2.
         this.facing = this.facing == 2 ? 0 : 2;
         this.timer = 0;
      }
   }

   /** The avatar sets out for the spot of its pending ability (a leap starts where it stands). */
   public final void beginAbility() {
      Ability ability = this.pendingAbility;
      // A leap anchors where the avatar stands, so walkTo does not move it. The flight is started
      // by Ability.apply.
      this.prevX = ability.leap ? this.x : ability.x;
      this.prevY = ability.leap ? this.y : ability.y;
      this.walkTo(this.prevX, this.prevY);
   }

   /** How near the spot the pending ability wants the avatar; it stops standing idle. */
   public final void refreshAbility() {
      // A range of 0 or less falls back to REACH (16).
      this.range = this.pendingAbility.range > 0 ? this.pendingAbility.range : REACH;
      this.timer = 0;
   }

   /** At the spot: the avatar stops, faces where the ability goes (its channel too) and is busy. */
   public final void prepareAbility() {
      this.walkTo(this.x, this.y);
      // A spot straight above or below keeps the current facing. Facing 2 faces lower x.
      if (this.pendingAbility.x != this.x) {
         this.facing = this.pendingAbility.x < this.x ? 2 : 0;
      }
      // With facing 2, the channelling body is drawn mirrored.
      this.flipMode = this.facing;
      // State 2 is busy. setWalking leaves it alone, so the avatar does not walk off mid-ability.
      this.setState((byte) 2);
   }

   /** The anchor follows where the avatar was sent, and (moveX, moveY) is its next step there. */
   public final void updatePath() {
      this.prevX = this.destX;
      this.prevY = this.destY;
      // Each axis is limited to WALK_STEP per frame.
      this.moveX = step(this.destX - this.x, WALK_STEP);
      this.moveY = step(this.destY - this.y, WALK_STEP);
   }

   /** The tile of the next step: onto one it cannot stand on, the avatar does not go; it stops. */
   public final void setTarget(int tile) {
      // Any tile value at or above BLOCKED stops the avatar. The anchor and the step are cleared
      // so it does not try again.
      if (tile >= GameMap.BLOCKED) {
         this.walkTo(this.x, this.y);
         this.prevX = this.x;
         this.prevY = this.y;
         this.moveX = 0;
         this.moveY = 0;
      }
   }

   /** The class skill: the avatar channels where it stands. */
   public final void performClassSkill() {
      // Animation 19 plays for CHANNEL_TICKS (40) frames on the spot.
      this.abilityQueue.add(new Ability(this, (byte) 19, this.x, this.y, REACH, CHANNEL_TICKS, false));
   }

   /** The special: the avatar leaps ahead the way it faces. */
   public final void performSpecial() {
      // Facing 2 leaps LEAP_RANGE (48) pixels toward lower x. Any other facing leaps toward higher
      // x.
      int ahead = this.facing == 2 ? -LEAP_RANGE : LEAP_RANGE;
      // ticks is 1, so the ability ends on the frame after takeoff, and the flight goes on by
      // itself.
      this.abilityQueue.add(new Ability(this, (byte) 13, this.x + ahead, this.y, REACH, 1, true));
   }

   /** A skill: the avatar strikes where it stands; announced, the player reads its name. */
   public final void startSkill(String skill, boolean announce) {
      // Animation 2, the swing, plays for STRIKE_TICKS (24) frames.
      this.abilityQueue.add(new Ability(this, (byte) 2, this.x, this.y, REACH, STRIKE_TICKS, false));
      if (announce) {
         Game.showMessage(this.name + ": " + skill);
      }
   }

   /** d limited to -max..max. */
   private static int step(int d, int max) {
      // For example, step(20, 8) is 8, step(-20, 8) is -8, and step(-3, 8) is -3.
      return d > max ? max : d < -max ? -max : d;
   }
}
