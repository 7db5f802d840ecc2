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
      if (x < 0 || y < 0 || x >= this.width() || y >= this.height()) {
         return tileColors.length - 1;
      }
      return this.tiles[y / this.tileSize * this.columns + x / this.tileSize];
   }

   /**
    * One frame: with input, the direction keys walk the player a step and a tap sends it to the
    * tapped spot; then every unit steps and the view follows the player.
    */
   public final void update(boolean input) {
      Actor player = World.player;
      if (input && player != null) {
         int dx = (Game.isDirectionDown(2) ? 1 : 0) - (Game.isDirectionDown(0) ? 1 : 0);
         int dy = (Game.isDirectionDown(3) ? 1 : 0) - (Game.isDirectionDown(1) ? 1 : 0);
         if (dx != 0 || dy != 0) {
            this.send(player, player.x + dx * Unit.WALK_STEP, player.y + dy * Unit.WALK_STEP);
         } else if (Game.tapPending) {
            Game.tapPending = false;
            this.send(player, Input.cursor.x + Game.touchX, Input.cursor.y + Game.touchY);
         }
      }
      for (int i = 0; i < GameState.units.size(); i++) {
         ((Unit) GameState.units.get(i)).tick();
      }
      if (player != null) {
         Input.cursor.x = clamp(player.x - Screen.width / 2, this.width() - Screen.width);
         Input.cursor.y = clamp(player.y - Screen.height / 2, this.height() - Screen.height);
      }
   }

   /** Sends the player walking to a spot it can stand on. */
   private void send(Actor player, int x, int y) {
      if (this.tileAt(x, y) < BLOCKED) {
         player.walkTo(x, y);
      }
   }

   private static int clamp(int value, int max) {
      return value > max ? (max > 0 ? max : 0) : value < 0 ? 0 : value;
   }

   /** Draws the tiles in view, then the objects and the units, in map coordinates. */
   public final void paint(Graphics g) {
      int left = Input.cursor.x;
      int top = Input.cursor.y;
      g.translate(-left, -top);
      int size = this.tileSize;
      for (int row = top / size; row <= (top + Screen.height) / size && row < this.rows; row++) {
         for (int col = left / size; col <= (left + Screen.width) / size && col < this.columns; col++) {
            g.setColor(tileColors[this.tiles[row * this.columns + col]]);
            g.fillRect(col * size, row * size, size, size);
         }
      }
      for (int i = 0; i < this.objects.size(); i++) {
         WorldObject object = (WorldObject) this.objects.get(i);
         if (object.visible && object.isVisible()) {
            FrameHandle handle = ResourceLoader.load(object.spriteId, ResourceLoader.typeImage, (short) 0);
            if (handle.sprite != null) {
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
      Game.resetClip(g);
   }
}
