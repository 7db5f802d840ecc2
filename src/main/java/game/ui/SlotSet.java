/*
 * Keeps named sets of the slot ids found in the player's eight item table entries, each under a
 * tier. loadSlots captures the current entries and marks this set as the only dirty one;
 * unequipSlots sends one request per stored id that matches an item of itemType 3; refreshAll
 * marks every item with the tier of the set holding its slot, or 2 once it matches a second time.
 */
package game.ui;

public final class SlotSet {
    /**
     * Stays -1 until loadSlots; it also indexes Strings.slotNames, so it must be a valid index
     * before either method that shows a message.
     */
    public byte tier = -1;
    public byte dirty;
    /**
     * Eight slot ids taken from item table keys "0" to "7", with -1 for an empty entry; null until
     * loadSlots.
     */
    public short[] slotItemIds;

    public final void loadSlots(byte tier) {
        this.tier = tier;
        this.slotItemIds = new short[8];

        int i;
        Item item;
        for(i = 0; i < this.slotItemIds.length; ++i) {
            if ((item = (Item)World.player.itemTable.get("" + i)) != null) {
                this.slotItemIds[i] = item.slotId;
            } else {
                this.slotItemIds[i] = -1;
            }
        }

        // Every set in Database.slotSets is cleared before this one is marked, so after the call
        // this is the only dirty set in that list.
        for(i = 0; i < Database.slotSets.size(); ++i) {
            ((SlotSet)Database.slotSets.get(i)).dirty = 0;
        }

        this.dirty = 1;
        Layout.showMessage(Strings.slotNames[tier] + Strings.filledSuffix, Fonts.body);
    }

    public final void unequipSlots() {
        for(int slot = 0; slot < this.slotItemIds.length; ++slot) {
            if (this.slotItemIds[slot] >= 0) {
                boolean found = false;

                // found stops the search at the first matching item, so each stored slot id sends
                // at most one request.
                for(int i = 0; i < Database.itemList.size() && !found; ++i) {
                    Item item;
                    if ((item = (Item)Database.itemList.get(i)).itemType == 3 && item.slotId == this.slotItemIds[slot]) {
                        ActionSender.get().send(this.slotItemIds[slot], (byte)3);
                        found = true;
                    }
                }
            }
        }

        this.dirty = 1;
        Layout.showMessage(Strings.slotNames[this.tier] + Strings.clearedSuffix, Fonts.body);
    }

    /**
     * Recomputes ownership for all items in Database.itemList and for the player's eight entries:
     * -1 when no set holds the item's slot, the set's tier on the first match and 2 on any later
     * match. With reset true every item gets -1; with no sets and reset false nothing changes.
     */
    public static void refreshAll(boolean reset) {
        if (Database.slotSets.size() != 0 || reset) {
            int i;
            Item item;
            for(i = 0; i < Database.itemList.size(); ++i) {
                (item = (Item)Database.itemList.get(i)).ownership = -1;
                if (!reset && item.itemType == 3) {
                    for(int setIndex = 0; setIndex < Database.slotSets.size(); ++setIndex) {
                        SlotSet set = (SlotSet)Database.slotSets.get(setIndex);

                        for(int slot = 0; slot < set.slotItemIds.length; ++slot) {
                            if (item.slotId == set.slotItemIds[slot]) {
                                if (item.ownership == -1) {
                                    item.ownership = set.tier;
                                } else {
                                    item.ownership = 2;
                                }
                            }
                        }
                    }
                }
            }

            // The player's eight item table entries get the same marking as the database items.
            for(i = 0; i < 8; ++i) {
                if ((item = (Item)World.player.itemTable.get("" + i)) != null) {
                    item.ownership = -1;
                    if (!reset && item.itemType == 3) {
                        for(int setIndex = 0; setIndex < Database.slotSets.size(); ++setIndex) {
                            SlotSet set = (SlotSet)Database.slotSets.get(setIndex);

                            for(int slot = 0; slot < set.slotItemIds.length; ++slot) {
                                if (item.slotId == set.slotItemIds[slot]) {
                                    if (item.ownership == -1) {
                                        item.ownership = set.tier;
                                    } else {
                                        item.ownership = 2;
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
