package game.ui;

/**
 * The cache of numbered images, in tables. load() returns a FrameHandle at once; its sprite is
 * filled when the image is read from the jar or when its bytes arrive from the server.
 */
public final class ResourceLoader {
   /** Animation sheets of TiledSprite (base 24000) and their large variants (base 25000). */
   public static final int typeFrame = 0;
   public static final int typeLarge = 1;
   /** ChatItem icons (base 6000). */
   public static final int typeSprite = 2;
   /** ItemSprite images (base 8000). */
   public static final int typeDefault = 3;
   /** Item icons (base 4500). */
   public static final int images = 4;
   /** Character sheets of units by imageId (base 1000). */
   public static final int typeItem = 5;
   /** Map object images by spriteId (base 0). */
   public static final int typeImage = 6;
   private static ObjectTable handles = new ObjectTable("ResourceLoader.handles");

   /**
    * The handle of image id of a table, never null. The first call for an id reads
    * "/res/(base+id).png" from the jar, or else asks the server for it.
    */
   public static FrameHandle load(short id, int table, short base) {
      // The key joins table and id, so one id in two tables gets two handles: id 12 in table 4 is
      // "4:12".
      String key = table + ":" + id;
      FrameHandle handle = (FrameHandle) handles.get(key);
      if (handle == null) {
         handle = new FrameHandle();
         // The handle is stored before any loading, so a receive() for the same key fills this
         // handle and does not make a second one.
         handles.put(key, handle);
         handle.sprite = SpriteImage.loadResource("/res/" + (base + id) + ".png");
         if (handle.sprite == null) {
            // Only an image missing from the jar is asked for; its handle has no sprite until
            // receive() runs.
            ActionSender.get().requestImage((byte) table, id);
         }
         handle.refresh();
      }
      // Updated on every call, whether the handle was new or cached.
      handle.lastUsed = Game.currentTime;
      handle.useCount++;
      return handle;
   }

   /** Image data of id of a table has arrived: its handle gets the sprite. */
   public static void receive(short id, int table, byte[] data) {
      String key = table + ":" + id;
      FrameHandle handle = (FrameHandle) handles.get(key);
      // Data for an id never loaded still gets a handle, so a later load() finds the sprite and
      // skips the jar and the request.
      if (handle == null) {
         handle = new FrameHandle();
         handles.put(key, handle);
      }
      // A decode error from fromBytes propagates out of receive, and the handle keeps its old
      // sprite.
      handle.sprite = SpriteImage.fromBytes(data);
      handle.refresh();
   }
}
