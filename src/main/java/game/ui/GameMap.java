package game.ui;

/**
 * The current map (Game.map): a grid of tiles with its objects; it moves the player by the keys
 * and by touch, steps the units, keeps the view (Input.cursor) on the player and draws it all.
 */
public final class GameMap {
   /** Tile codes from this one on cannot be walked on. */
   public static final int BLOCKED = 2;
   /** Tile colours by code: grass, path, water, wall. */
   private static final int[] tileColors = {0x3C7A32, 0xB89A5E, 0x2A5C9A, 0x5A5048};
   public int columns;
   public int rows;
   public int tileSize;
   /** Tile codes, row by row. */
   public byte[] tiles;
   public EffectList objects = new EffectList("GameMap.objects");
   /** Missiles in flight. */
   public EffectList missiles = new EffectList("GameMap.missiles");

   public GameMap(int columns, int rows, int tileSize, byte[] tiles) {
      this.columns = columns;
      this.rows = rows;
      this.tileSize = tileSize;
      this.tiles = tiles;
   }

   public final int width() {
      return this.columns * this.tileSize;
   }

   public final int height() {
      return this.rows * this.tileSize;
   }

   /** The tile code under a map position; outside the map it is a wall. */
   public final int tileAt(int x, int y) {
      // Outside the map this returns tileColors.length - 1, which is 3, the wall code. That is at
      // least BLOCKED, so send never walks the player off the map.
      if (x < 0 || y < 0 || x >= this.width() || y >= this.height()) {
         return tileColors.length - 1;
      }
      // Tiles are stored row by row. For example, with tileSize 16 and 20 columns, point (35, 50)
      // is row 3, column 2, so index 62.
      return this.tiles[y / this.tileSize * this.columns + x / this.tileSize];
   }

   /** How near the player must stand to an NPC to talk to it with the fire key. */
   public static final int TALK_RANGE = 40;

   /**
    * One frame: with input, the direction keys walk the player a step, a tap on an NPC or the
    * fire key next to one talks to it, and a tap elsewhere sends the player to the tapped spot;
    * then every unit steps and the view follows the player. While the player steers an avatar
    * (Control), the number keys but 0 and 5 are its commands, and a tap gives it back.
    */
   public final void update(boolean input) {
      Actor player = World.player;
      if (input && player != null) {
         // The avatar is null unless Control steers a PlayerShip, and the loop condition then
         // skips every command key.
         PlayerShip avatar = Control.instance.unit instanceof PlayerShip ? (PlayerShip) Control.instance.unit : null;
         for (int key = 1; key <= 9 && avatar != null; key++) {
            // Key 5 is left for talking. Each key is released before it acts, so one press gives
            // one command.
            if (key != 5 && Game.keyPressed[key]) {
               Game.releaseKey(key);
               avatar.handleAction(key);
            }
         }
         // Direction 2 adds and direction 0 subtracts, so holding both cancels out.
         int dx = (Game.isDirectionDown(2) ? 1 : 0) - (Game.isDirectionDown(0) ? 1 : 0);
         int dy = (Game.isDirectionDown(3) ? 1 : 0) - (Game.isDirectionDown(1) ? 1 : 0);
         // Walking wins over a tap. A pending tap is not cleared while a direction is held, and it
         // acts on the first frame without one.
         if (dx != 0 || dy != 0) {
            this.send(player, player.x + dx * Unit.WALK_STEP, player.y + dy * Unit.WALK_STEP);
         } else if (Game.tapPending && avatar != null) {
            Game.tapPending = false;
            avatar.stopControl();
         } else if (Game.tapPending) {
            Game.tapPending = false;
            // The touch is in screen coordinates, and adding the view's top-left turns it into map
            // coordinates.
            int tx = Input.cursor.x + Game.touchX;
            int ty = Input.cursor.y + Game.touchY;
            // Reach 0 means the tap must land on an NPC's body itself.
            Unit npc = this.npcAt(tx, ty, 0);
            if (npc != null) {
               talkTo(npc);
            } else {
               this.send(player, tx, ty);
            }
         } else if (Game.keyPressed[5]) {
            // This is released first, so one press talks to at most one NPC.
            Game.releaseKey(5);
            Unit npc = this.npcAt(player.x, player.y, TALK_RANGE);
            if (npc != null) {
               talkTo(npc);
            }
         }
      }
      for (int i = 0; i < GameState.units.size(); i++) {
         ((Unit) GameState.units.get(i)).tick();
      }
      // The loop runs backwards so that removeAt does not skip the missile after a removed one.
      for (int i = this.missiles.size() - 1; i >= 0; i--) {
         Missile missile = (Missile) this.missiles.get(i);
         // When steerToward returns true, the missile applies its stance to its target and is
         // dropped from the list.
         if (missile.steerToward(missile.target, 0)) {
            missile.applyStance(missile.power, missile.target);
            this.missiles.removeAt(i);
         }
      }
      if (player != null) {
         // This keeps the player centred but the view inside the map. For example, player.x 100 on
         // a 240-wide screen gives -20, which becomes 0. A map narrower than the screen always
         // gives 0.
         Input.cursor.x = clamp(player.x - Screen.width / 2, this.width() - Screen.width);
         Input.cursor.y = clamp(player.y - Screen.height / 2, this.height() - Screen.height);
      }
   }

   /**
    * Fires a missile from the middle of source at target, at its full speed from the start. Its
    * steps round down and it turns as it flies, so it may take twice the steps of the straight
    * way at that speed before it counts as arrived; it pushes the target away from the side it
    * comes from.
    */
   public final void launch(Unit source, Unit target, int stance, int speed, int spriteId) {
      Missile missile = new Missile();
      missile.posX = source.x;
      // A unit's y is its feet, so the missile starts half its height up.
      missile.posY = source.y - (source.height >> 1);
      missile.scaleFactor = speed;
      missile.thrustPower = speed;
      missile.target = target;
      missile.power = stance;
      // Side is 0 when the source stands to the right of the target, and 1 otherwise.
      missile.side = (byte) (source.x > target.x ? 0 : 1);
      missile.idleFrame = new TiledSprite(spriteId, 3);
      int dx = target.x - missile.posX;
      int dy = target.y - (target.height >> 1) - missile.posY;
      missile.targetAngle = MathUtil.atan2(dx, dy);
      missile.fitToSize(dx, dy, null);
      // This doubles the steps that fitToSize allows, so a turning missile still arrives.
      missile.maxSteps *= 2;
      this.missiles.add(missile);
   }

   /** The NPC whose body lies within reach of (x, y), or null. */
   private Unit npcAt(int x, int y, int reach) {
      for (int i = 0; i < GameState.units.size(); i++) {
         Unit unit = (Unit) GameState.units.get(i);
         // The box is the body widened by reach on each side, from reach above its top to reach
         // below its feet. The first matching NPC in unit order wins.
         int half = (unit.width >> 1) + reach;
         if (unit.type == Unit.NPC && x >= unit.x - half && x <= unit.x + half
               && y >= unit.y - unit.height - reach && y <= unit.y + reach) {
            return unit;
         }
      }
      return null;
   }

   /** Talks to an NPC: each known quest looks at it. */
   public static void talkTo(Unit npc) {
      for (int i = 0; i < Database.quests.size(); i++) {
         ((Quest) Database.quests.get(i)).selectTarget(npc.shipId);
      }
   }

   /** The map is busy while an attack is resolved: missiles are in flight. */
   public final boolean isLocked() {
      // Input is not the only thing that waits on this: every missile must land or be dropped
      // before the map is free.
      return this.missiles.size() > 0;
   }

   /** Sends the player walking to a spot it can stand on. */
   private void send(Actor player, int x, int y) {
      // A blocked or off-map target is ignored without any feedback.
      if (this.tileAt(x, y) < BLOCKED) {
         player.walkTo(x, y);
      }
   }

   private static int clamp(int value, int max) {
      // A negative max, from a map smaller than the screen, gives 0. For example, (500, 400) gives
      // 400 and (-20, 400) gives 0.
      return value > max ? (max > 0 ? max : 0) : value < 0 ? 0 : value;
   }

   /** Draws the tiles in view, then the objects and the units, in map coordinates. */
   public final void paint(Graphics g) {
      int left = Input.cursor.x;
      int top = Input.cursor.y;
      g.translate(-left, -top);
      int size = this.tileSize;
      // The range is inclusive, so the partly shown last row is drawn. With size 16, top 40 and
      // height 160, rows 2 to 12 are drawn.
      for (int row = top / size; row <= (top + Screen.height) / size && row < this.rows; row++) {
         for (int col = left / size; col <= (left + Screen.width) / size && col < this.columns; col++) {
            // Every tile code must be 0 to 3, or the colour lookup throws.
            g.setColor(tileColors[this.tiles[row * this.columns + col]]);
            g.fillRect(col * size, row * size, size, size);
         }
      }
      for (int i = 0; i < this.objects.size(); i++) {
         WorldObject object = (WorldObject) this.objects.get(i);
         if (object.visible && object.isVisible()) {
            FrameHandle handle = ResourceLoader.load(object.spriteId, ResourceLoader.typeImage, (short) 0);
            if (handle.sprite != null) {
               // Anchor 33 is HCENTER plus BOTTOM, so an object stands on its point.
               g.drawImage(handle.sprite, object.x + object.offsetX, object.y + object.offsetY, 33);
            }
         }
      }
      for (int i = 0; i < GameState.units.size(); i++) {
         Unit unit = (Unit) GameState.units.get(i);
         if (unit.isVisible()) {
            unit.draw(g);
         }
      }
      for (int i = 0; i < this.missiles.size(); i++) {
         Missile missile = (Missile) this.missiles.get(i);
         missile.drawFrame(g, missile.idleFrame, missile.lookupScale(missile.targetAngle), missile.posX, missile.posY);
      }
      Game.resetClip(g);
   }
}
