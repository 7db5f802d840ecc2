package game.ui;

/**
 * The base of every item: what the menus show in a cell with its icon, and the tooltip lines.
 */
public class Item {
   public String title;
   public String name;
   public String label;
   public String description;
   public short type;
   public short iconId;
   public short count;
   public byte color;
   public byte flags;
   public short itemType;
   public short sortKey;
   /** Class code: 9 dropped, 102 worn sprite, 105 special, 5 chat. */
   public int layer;
   public int frame;
   public short[] indices;
   public int shiftX;
   public int shiftY;
   public int ownerId;
   public int containerId;
   public int stackLimit;
   public int slotType;
   public short itemId;
   public short slotId;
   /** Tooltip box size, set when the tooltip is drawn. */
   public int infoWidth;
   public int infoHeight;
   /**
    * Each item owns its own list, and a non-empty one gets the dot in drawOverlay.
    */
   public EffectList chatLog = new EffectList();
   /** Item id sent with the page's requests (bag, shop and equipped items come from the server). */
   public short targetId;
   /** Equipment slot: ""+itemKey is its key in World.player.itemTable. */
   public int itemKey;
   /** The "+N" level compared with the item equipped in the same slot; DotWheel shows it. */
   public int bonus;
   /** The name as a page row draws it. */
   public String amount;
   public int quantity;
   public int price;
   /** Status of an own entry on a kind-3 page: 0..4, 1 = its timer runs, 3 = run out. */
   public byte category;
   /** Time left of the entry. */
   public Countdown durability;
   /** The entry is gone: the server sent its page again without it. */
   public boolean finished;
   /** The player's stock that the item asks for (World.player.defaultStock); 0 or less: any. */
   public int stock;
   /** Tooltip box of a page: its width and its top and bottom (Panel.placeDetails). */
   public int offsetX;
   public int startY;
   public int endY;
   /** The equipment set the item belongs to: -1 none, the set's tier, 2 several (SlotSet). */
   public byte ownership = -1;
   /** The glow of the level round the icon. */
   private static DotWheel wheel = new DotWheel();

   public Item() {
   }

   public Item(byte type, short iconId, short itemId, String title, byte color) {
      this.type = type;
      this.iconId = iconId;
      this.itemId = itemId;
      this.title = title;
      this.color = color;
   }

   /** Draws the item cell and its icon centred on (cx, cy). */
   public void draw(Graphics g, int cx, int cy, int size) {
      this.drawBody(g, cx, cy, size);
      // The wheel is drawn only for a positive bonus.
      if (this.bonus > 0) {
         wheel.draw(cx, cy, this.bonus, size, g, 0, Game.largeMode);
      }
      FrameHandle icon = this.loadFrame();
      if (icon != null && icon.sprite != null) {
         this.drawImage(g, icon, cx, cy);
      }
   }

   /** Cell background. */
   public final void drawBody(Graphics g, int cx, int cy, int size) {
      BaseElement.drawCell(g, cx - size / 2, cy - size / 2, size, size, 0);
   }

   public final void drawImage(Graphics g, FrameHandle icon, int cx, int cy) {
      // Anchor 3 is HCENTER plus VCENTER, so the icon is centred on (cx, cy).
      g.drawImage(icon.sprite, cx, cy, 3);
   }

   /** Marks an item that has chat lines with a dot at the top right of its cell. */
   public final void drawOverlay(Graphics g, int cx, int cy, int anchor) {
      if (this.chatLog.size() > 0) {
         g.setColor(BaseElement.colors[3]);
         // The dot's offsets are fixed and do not grow with the cell size.
         g.fillRect(cx + 6, cy - 10, 4, 4);
      }
   }

   /** A border of the given width in the item's colour round the cell of size. */
   public final void drawBorder(Graphics g, int cx, int cy, int size, int width) {
      g.setColor(BaseElement.colors[this.color]);
      for (int i = 0; i < width; i++) {
         // Each pass insets by one. For example, size 20 and width 2 draw 19x19 at -10, then 17x17
         // at -9.
         g.drawRect(cx - size / 2 + i, cy - size / 2 + i, size - 1 - 2 * i, size - 1 - 2 * i);
      }
   }

   /** The count at the bottom right of the cell when it is more than 1. */
   public final void drawCount(Graphics g, int cx, int cy, int size, int anchor) {
      if (this.count > 1) {
         // The count sits one unit in from the right edge and one line above the bottom.
         BaseElement.drawText(g, "" + this.count, cx + size / 2 - 1, cy + size / 2 - Game.lineHeight, anchor, 0, 7);
      }
   }

   /** The icon: item icons by iconId (table images, base 4500). */
   public FrameHandle loadFrame() {
      return ResourceLoader.load(this.iconId, ResourceLoader.images, (short) 4500);
   }

   /** Tooltip lines of an item (none for null): its name, description, count and info list. */
   public static EffectList buildList(Item item) {
      EffectList lines = new EffectList();
      if (item != null) {
         String n = item.title != null ? item.title : item.name != null ? item.name
               : item.label != null ? item.label : item.amount;
         // The name falls back from title to name, label and amount. With all four null there is
         // no name line.
         if (n != null) {
            lines.add(n);
         }
         if (item.description != null) {
            lines.add(item.description);
         }
         if (item.count > 1) {
            lines.add(Strings.countPrefix + item.count);
         }
         if (item.bonus > 0) {
            lines.add(Strings.bonusPrefix + item.bonus);
         }
         EffectList info = item instanceof ItemSprite ? ((ItemSprite) item).buildInfo((byte) 0)
               : item instanceof EnemySprite ? ((EnemySprite) item).buildInfo((byte) 0) : new EffectList();
         // Only ItemSprite and EnemySprite add info lines.
         for (int i = 0; i < info.size(); i++) {
            lines.add(info.get(i));
         }
      }
      return lines;
   }

   /** The same, and how the item's level compares with the equipped one's (equippedBonus). */
   public static EffectList buildList(Item item, int equippedBonus) {
      EffectList lines = buildList(item);
      if (item != null) {
         int diff = item.bonus - equippedBonus;
         // A negative diff carries its own minus sign. For example, bonus 3 against equipped 5
         // gives -2, and equal levels give +0.
         lines.add(Strings.compareLabel + (diff >= 0 ? "+" : "") + diff);
      }
      return lines;
   }
}
