/*
 * Records an eight-slot snapshot of the equipped items as a bonus set, and tags items with the set
 * they belong to. activate copies item ids from the item table under the keys "0" to "7". It then
 * clears the claimed flag on every set in Database.bonuses, marks this one and posts an "on"
 * notice. deactivate walks the stored ids and sends one request for each id found among category 3
 * items. resetAll recomputes each item's bonusType from Database.bonuses, for the inventory and
 * the equipped slots alike. deactivate relies on activate having run first, because itemIds and
 * setType are only assigned there.
 */
package app.game;

public final class BonusSet {
   /**
    * Stays -1 until activate assigns it. It indexes Strings.slotNames for the notices and becomes
    * an item's bonusType in resetAll.
    */
   public byte setType = -1;
   public byte claimed;
   public short[] itemIds;

   public final void activate(byte type) {
      this.setType = type;
      this.itemIds = new short[8];

      int index;
      Item item;
      for(index = 0; index < this.itemIds.length; ++index) {
         // An empty slot stores -1, and deactivate skips it because only ids of zero or more are
         // looked up.
         if ((item = (Item)Game.context.itemTable.get((new StringBuffer()).append(index).toString())) != null) {
            this.itemIds[index] = item.itemId;
         } else {
            this.itemIds[index] = -1;
         }
      }

      for(index = 0; index < Database.bonuses.size(); ++index) {
         ((BonusSet)Database.bonuses.get(index)).claimed = 0;
      }

      this.claimed = 1;
      Layout.show((new StringBuffer()).append(Strings.slotNames[type]).append(Strings.suffixOn).toString(), Fonts.body);
   }

   public final void deactivate() {
      boolean found;
      for(int slot = 0; slot < this.itemIds.length; ++slot) {
         if (this.itemIds[slot] >= 0) {
            found = false;

            // The found flag stops the search at the first matching item, so each stored id sends
            // at most one request.
            for(int index = 0; index < Database.items.size() && !found; ++index) {
               Item item;
               if ((item = (Item)Database.items.get(index)).category == 3 && item.itemId == this.itemIds[slot]) {
                  ActionSender.get().send(this.itemIds[slot], (byte)3);
                  found = true;
               }
            }
         }
      }

      this.claimed = 1;
      Layout.show((new StringBuffer()).append(Strings.slotNames[this.setType]).append(Strings.suffixOff).toString(), Fonts.body);
   }

   public static void resetAll(boolean clearOnly) {
      // With no sets the method returns at once, unless clearOnly asks only for every bonusType to
      // be reset to -1.
      if (Database.bonuses.size() != 0 || clearOnly) {
         for(int index = 0; index < Database.items.size(); ++index) {
            Item item;
            (item = (Item)Database.items.get(index)).bonusType = -1;
            if (!clearOnly && item.category == 3) {
               for(int bonusIndex = 0; bonusIndex < Database.bonuses.size(); ++bonusIndex) {
                  BonusSet bonus = (BonusSet)Database.bonuses.get(bonusIndex);

                  for(int slot = 0; slot < bonus.itemIds.length; ++slot) {
                     if (item.itemId == bonus.itemIds[slot]) {
                        // The first set that lists the item supplies its setType. Any further
                        // match, whether in another set or a repeated id, turns the value into 2;
                        // for example, an item listed in sets of type 0 and 1 ends as 2.
                        if (item.bonusType == -1) {
                           item.bonusType = bonus.setType;
                        } else {
                           item.bonusType = 2;
                        }
                     }
                  }
               }
            }
         }

         for(int equipSlot = 0; equipSlot < 8; ++equipSlot) {
            Item equipped;
            if ((equipped = (Item)Game.context.itemTable.get((new StringBuffer()).append(equipSlot).toString())) != null) {
               equipped.bonusType = -1;
               if (!clearOnly && equipped.category == 3) {
                  for(int bonusIndex = 0; bonusIndex < Database.bonuses.size(); ++bonusIndex) {
                     BonusSet bonus = (BonusSet)Database.bonuses.get(bonusIndex);

                     for(int slot = 0; slot < bonus.itemIds.length; ++slot) {
                        if (equipped.itemId == bonus.itemIds[slot]) {
                           if (equipped.bonusType == -1) {
                              equipped.bonusType = bonus.setType;
                           } else {
                              equipped.bonusType = 2;
                           }
                        }
                     }
                  }
               }
            }
         }

      }
   }
}
