package game.ui;

import java.util.Vector;

/**
 * The game's named list: a Vector with a debug name, the same way ObjectTable wraps a Hashtable.
 */
public final class EffectList {
   private Vector items = new Vector();
   public String name = "";

   public EffectList() {
   }

   public EffectList(String name) {
      this.name = name;
   }

   public final void add(Object item) {
      this.items.addElement(item);
   }

   /**
    * Out-of-range indices, -1 among them, give null.
    */
   public final Object get(int index) {
      // Giving null for -1 lets callers read the top of an empty list as null.
      if (index < 0 || index >= this.items.size()) {
         return null;
      }
      return this.items.elementAt(index);
   }

   public final int size() {
      return this.items.size();
   }

   public final void remove(Object item) {
      // Removes the first equal element; an absent item is a no-op.
      this.items.removeElement(item);
   }

   public final void removeAt(int index) {
      // No range check: Vector throws on an index out of range.
      this.items.removeElementAt(index);
   }

   public final void clear() {
      this.items.removeAllElements();
   }
}
