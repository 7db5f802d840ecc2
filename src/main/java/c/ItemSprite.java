/*
 * Item of kind 9 that draws its loaded image when one is ready and otherwise an animated frame
 * from the shared sheet.
 */
package c;

public final class ItemSprite extends Item {
   public ItemSprite(short spriteId, short frameOffset, int duration) {
      // The sum is cast to short, so totals above 32767 wrap to negative values.
      this.lifetime = (short)(frameOffset + duration);
      this.spriteId = spriteId;
      this.frameOffset = frameOffset;
      this.kind = 9;
      if (duration == 1500) {
         this.variant = 6;
      } else {
         this.variant = 0;
      }

   }

   public final void draw(Graphics g, int x, int y, int width, int height) {
      FrameHandle loaded;
      if ((loaded = this.loadImage()) != null && loaded.image != null) {
         g.drawImage(loaded.image, x, y, 3);
      } else {
         // The frame index is Engine.frameTick modulo frameCount.
         BaseElement.sheet.drawFrame(Engine.frameTick % BaseElement.sheet.frameCount, x, y, 0, 3, g);
      }
   }

   public final FrameHandle loadImage() {
      return ResourceLoader.loadItem(this.spriteId, ResourceLoader.sheet, (short)4500);
   }
}
