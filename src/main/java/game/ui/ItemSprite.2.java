package game.ui;

public final class ItemSprite extends Item {
   /**
    * Sort order is the type shifted by the offset; offset 1500 also selects frame 6.
    */
   public ItemSprite(short iconId, short itemType, int offset) {
      super.sortKey = (short)(itemType + offset);
      super.iconId = iconId;
      super.itemType = itemType;
      super.layer = 9;
      if (offset == 1500) {
         super.frame = 6;
      } else {
         super.frame = 0;
      }

   }

   public final void draw(Graphics graphics, int x, int y, int width, int height) {
      Image2 icon = null;
      if ((icon = this.getImage()) != null && icon.image != null) {
         graphics.drawImage(icon.image, x, y, 3);
      } else {
         // No icon available: draw the animated placeholder instead.
         BaseElement.spinner.drawFrame(Game.tick % BaseElement.spinner.frameCount, x, y, 0, 3, graphics);
      }
   }

   public final Image2 getImage() {
      return IconCache.lookup(super.iconId, IconCache.defaultSet, (short)4500);
   }
}
