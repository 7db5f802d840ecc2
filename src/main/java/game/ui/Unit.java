package game.ui;

/**
 * A unit on the map: the player, an NPC, a monster or an object. It stands at (x, y), its feet,
 * in map coordinates, walks to the spot the server names, animates from its character sheet and
 * carries its buffs.
 */
public class Unit {
   /** Kinds of unit. */
   public static final byte PLAYER = 1;
   public static final byte NPC = 2;
   public static final byte MONSTER = 3;
   /** Pixels walked per frame. */
   public static final int WALK_STEP = 3;
   /**
    * x and y are the feet; every draw, view test and walk step is measured from them.
    */
   public int x;
   public int y;
   public int width;
   public int height;
   /**
    * offsetY raises the drawn body above the feet, and offsetX and offsetY both shift the box
    * isVisible tests.
    */
   public int offsetX;
   public int offsetY;
   /** 0 idle, 1 walk, 2 busy, 3 hurt, 4 special. */
   public byte state;
   /** Frames spent in the current state. */
   public int modeTicks;
   /**
    * PLAYER, NPC or MONSTER; find matches on it together with shipId.
    */
   public byte type;
   /** 1 for monsters. */
   public int unitClass;
   /** Monster catalogue id of a monster (Database.monsters). */
   public short dataId;
   public int hp;
   /** Push per frame while stunned, and the frames of the stun. */
   public int knockback;
   public int stunTicks;
   /**
    * 999 draws no ground shadow.
    */
   public short imageId;
   public short shipId;
   /**
    * One row of sheet frame numbers per state; a state past the last row uses row 0.
    */
   public int[][] animFrames = AnimTable.standFrames;
   public int frameIndex;
   /** Frames stacked vertically in the character sheet. */
   public int frameCount = 5;
   /** Body transform: 0, or 2 mirrored. */
   public int facing;
   /** Where the unit walks to. */
   public int destX;
   public int destY;
   /** The hop of a unit that hops; null for the others. */
   public Wobble wobble;
   public EffectList buffs = new EffectList("Unit.buffs");
   /** Speech bubble over the unit; a quest dialog line clears it. */
   public BaseElement target;
   /** Hint text shown over an NPC. */
   public String statusText;
   /** The box at the feet that counts for being in view (isOccupied). */
   public int footWidth;
   public int footHeight;
   /** Frames this unit stays bound to linkedUnit, its form, which may be drawn in its place. */
   public int lockTicks;
   public Unit linkedUnit;
   /** When the unit's data was last asked for (ActionSender.sendPing). */
   public long lastPingTime;
   /** The mark on the ground where a leaping avatar lands. */
   public static SpriteImage targetIcon = SpriteImage.loadResource("/interface/target.png");

   /**
    * Back to front: shadow and rear buffs, body, hint text, front buffs.
    */
   public void draw(Graphics g) {
      this.drawBase(g);
      this.drawHull(g);
      this.drawDetails(g);
      this.drawEffects(g);
   }

   /** The hint text over the unit, if it has one. */
   public final void drawDetails(Graphics g) {
      if (this.statusText != null) {
         BaseElement.drawText(g, this.statusText, this.x, this.y - this.height - Game.lineHeight, 2, 3, 7);
      }
   }

   /** The ground shadow and the layer of the buffs behind the body. */
   public final void drawBase(Graphics g) {
      if (this.imageId != 999 && BaseElement.shadowIcon != null) {
         g.drawImage(BaseElement.shadowIcon, this.x, this.y - 3, 3);
      }
      for (int i = 0; i < this.buffs.size(); i++) {
         ((BuffEffect) this.buffs.get(i)).render(g, this.x, this.y - (this.height >> 1));
      }
   }

   /** The body: the frame of the current state from the character sheet, lifted by the hop. */
   public final void drawHull(Graphics g) {
      FrameHandle handle = ResourceLoader.load(this.imageId, ResourceLoader.typeItem, (short) 1000);
      // Until the sheet has loaded the body is not drawn, and width and height stay unset.
      if (handle.sprite == null) {
         return;
      }
      // The size is taken from the sheet only while unset; a sheet of five 24 x 32 frames gives
      // height 32 and width 24.
      if (this.width <= 0 || this.height <= 0) {
         this.height = SpriteImage.tilesHigh(handle.sprite.image) / this.frameCount;
         this.width = SpriteImage.tilesWide(handle.sprite.image);
      }
      int[] row = this.animFrames[this.state < this.animFrames.length ? this.state : 0];
      int lift = this.wobble == null ? 0 : this.wobble.offset;
      // The frame's top in the sheet is its number times height. The lift is negative during a
      // hop, so the body rises.
      g.drawRegion(handle.sprite, 0, row[this.frameIndex % row.length] * this.height, this.width, this.height,
            this.facing, this.x, this.y - this.offsetY + lift, 33);
   }

   /** The layer of the buffs in front of the body. */
   public final void drawEffects(Graphics g) {
      for (int i = 0; i < this.buffs.size(); i++) {
         ((BuffEffect) this.buffs.get(i)).renderAlt(g, this.x, this.y - (this.height >> 1));
      }
   }

   /** One frame: the stun and its push, the walk, the animation, the hop and the buffs. */
   public void tick() {
      this.modeTicks++;
      if (this.stunTicks > 0) {
         // destX follows the push, so the walk does not pull the unit back once the stun ends.
         this.x += this.knockback;
         this.destX = this.x;
         // The push shrinks by 1 toward 0 each frame: a knockback of 4 moves 4 + 3 + 2 + 1 = 10
         // px. Later stunned frames add 0.
         this.knockback -= this.knockback > 0 ? 1 : this.knockback < 0 ? -1 : 0;
         // Only a hurt unit goes back to idle when the stun ends; any other state is left as it
         // is.
         if (--this.stunTicks == 0 && this.state == 3) {
            this.setState((byte) 0);
         }
      } else if (this.state == 0 || this.state == 1) {
         this.walk();
      }
      // The global counter steps every unit's animation in the same frames, once every third
      // frame.
      if (Game.frameCounter % 3 == 0) {
         this.frameIndex++;
      }
      if (this.wobble != null) {
         this.wobble.step();
      }
      // Walked backwards so that removeAt(i) does not skip the buff after it.
      for (int i = this.buffs.size() - 1; i >= 0; i--) {
         BuffEffect buff = (BuffEffect) this.buffs.get(i);
         buff.update();
         if (buff.finished) {
            this.buffs.removeAt(i);
         }
      }
   }

   /** A step toward (destX, destY); the unit stands when it is there or the way is blocked. */
   private void walk() {
      int dx = this.destX - this.x;
      int dy = this.destY - this.y;
      // Each axis is clamped on its own, so diagonals are faster. dx 10 and dy -1 step (3, -1),
      // and the last step lands exactly.
      int nx = this.x + (dx > WALK_STEP ? WALK_STEP : dx < -WALK_STEP ? -WALK_STEP : dx);
      int ny = this.y + (dy > WALK_STEP ? WALK_STEP : dy < -WALK_STEP ? -WALK_STEP : dy);
      // A step onto water or a wall ends the walk where the unit stands.
      if (dx == 0 && dy == 0 || Game.map != null && Game.map.tileAt(nx, ny) >= GameMap.BLOCKED) {
         this.walkTo(this.x, this.y);
         this.setState((byte) 0);
         return;
      }
      this.x = nx;
      this.y = ny;
      // A purely vertical step keeps the facing.
      if (dx != 0) {
         this.facing = dx < 0 ? 2 : 0;
      }
      this.setState((byte) 1);
   }

   /**
    * Setting the same state again changes nothing, so the animation and modeTicks go on. A change
    * restarts both.
    */
   public final void setState(byte state) {
      if (this.state != state) {
         this.state = state;
         this.modeTicks = 0;
         this.frameIndex = 0;
      }
   }

   /** Sends the unit walking to (x, y). */
   public final void walkTo(int x, int y) {
      this.destX = x;
      this.destY = y;
   }

   /** Puts the unit at (x, y), standing. */
   public final void place(int x, int y) {
      // The goal is moved too, or walk would lead the unit back.
      this.x = this.destX = x;
      this.y = this.destY = y;
   }

   /** Whether the unit's box, reaching width and height around its feet, overlaps the view. */
   public boolean isVisible() {
      // The view is Screen.width x Screen.height from Input.cursor in map coordinates. The box
      // reaches a full width and height on each side, and touching edges count.
      return this.x + this.offsetX + this.width >= Input.cursor.x
            && this.x + this.offsetX - this.width <= Input.cursor.x + Screen.width
            && this.y + this.offsetY + this.height >= Input.cursor.y
            && this.y + this.offsetY - this.height <= Input.cursor.y + Screen.height;
   }

   /** Whether some of the unit's footprint lies in the view. */
   public static boolean isOccupied(Unit unit) {
      return collidesAt(unit.x, unit.y, unit.footWidth, unit.footHeight);
   }

   /** Whether a box of w x h standing on (x, y), centred, meets the view. */
   public static boolean collidesAt(int x, int y, int w, int h) {
      // Centred horizontally, it reaches h above the feet; touching edges count.
      return x + w / 2 >= Input.cursor.x && x - w / 2 <= Input.cursor.x + Screen.width
            && y >= Input.cursor.y && y - h <= Input.cursor.y + Screen.height;
   }

   /** The type id: a monster's kind from the catalogue, else the unit kind. */
   public final int getUnitType() {
      // Looked up by the string of dataId on every call. With no catalogue entry the unit's own
      // type is returned.
      MonsterData data = (MonsterData) Database.monsters.get("" + this.dataId);
      return this.unitClass == 1 && data != null ? data.kind : this.type;
   }

   public final boolean isDead() {
      return this.hp <= 0;
   }

   /** Entering the hurt state: the unit stops where it is and its animation starts over. */
   public final void resetState() {
      this.frameIndex = 0;
      this.destX = this.x;
      this.destY = this.y;
   }

   /** The length of the vector (dx, dy), times 1024. */
   public static int ratio(int dx, int dy) {
      // The square is kept in a long because dx * dx alone can pass the int range.
      long square = (long) dx * dx + (long) dy * dy;
      long root = 0;
      // A bitwise integer square root, floored. (3, 4) gives 5, returned as 5120; the root is
      // whole before the shift, so (1, 1) gives 1024.
      for (long bit = 1L << 30; bit > 0; bit >>= 2) {
         if (square >= root + bit) {
            square -= root + bit;
            root = (root >> 1) + bit;
         } else {
            root >>= 1;
         }
      }
      return (int) (root << 10);
   }

   /** The unit of that id and kind on the map, or null. */
   public static Unit find(int id, byte type) {
      // The first unit with that id and type wins.
      for (int i = 0; i < GameState.units.size(); i++) {
         Unit unit = (Unit) GameState.units.get(i);
         if (unit.shipId == id && unit.type == type) {
            return unit;
         }
      }
      return null;
   }
}
