/*
 * Records, for one level number, the item type in each of the eight equipment slots. It can
 * re-equip them and mark which inventory items belong to recorded levels. setLevel takes a
 * snapshot of the slots and marks this state as the only one done. refreshSlots sends a slot
 * action for a matching inventory item per recorded type. resetCounters writes each item's
 * levelMark from all states in Registry.levelStates.
 */
package app.ui;

/**
 * Level selection with the equipment slot item types recorded for it.
 */
public final class LevelState {
    public byte level = -1;
    public byte done;
    /**
     * One entry per slot 0 to 7, holding the typeId of the equipped item, or -1 when the slot was
     * empty.
     */
    public short[] slotIds;

    /**
     * Equipment is keyed by the slot number as a string, "0" to "7". Every other registered state
     * has done cleared, so only this one stays marked.
     */
    public final void setLevel(byte level) {
        this.level = level;
        slotIds = new short[8];
        Item item;
        for (int i = 0; i < slotIds.length; i++) {
            if ((item = (Item) Game.player.equipment.get(new StringBuffer().append(i).toString())) != null) {
                slotIds[i] = item.typeId;
            } else {
                slotIds[i] = -1;
            }
        }
        for (int i = 0; i < Registry.levelStates.size(); ++i) {
            ((LevelState) Registry.levelStates.get(i)).done = 0;
        }
        done = 1;
        Layout.showToast(new StringBuffer(String.valueOf(Strings.levelNames[level])).append(Strings.levelSetSuffix).toString(), Fonts.small);
    }

    /**
     * For each recorded type, action 3 is sent for the first category 3 inventory item of that
     * type. The inner flag stops after one match. Slots recorded as -1 are skipped. setLevel must
     * have run first so slotIds exists.
     */
    public final void refreshSlots() {
        for (int n = 0; n < slotIds.length; n++) {
            if (slotIds[n] >= 0) {
                boolean done = false;
                for (int i = 0; (i < Registry.inventory.size()) && (!done); ++i) {
                    if ((((Item) Registry.inventory.get(i)).category == 3) && (((Item) Registry.inventory.get(i)).typeId == slotIds[n])) {
                        NetworkManager.getInstance().sendSlotAction(slotIds[n], (byte) 3);
                        done = true;
                    }
                }
            }
        }
        done = 1;
        Layout.showToast(new StringBuffer(String.valueOf(Strings.levelNames[level])).append(Strings.levelRefreshSuffix).toString(), Fonts.small);
    }

    /**
     * Inventory items and the eight equipped items both get levelMark -1, then category 3 items
     * take the level of a matching state. An item matching more than one recorded slot gets 2.
     * With clear every mark is reset. Without clear, and with no states, nothing changes.
     */
    public static void resetCounters(boolean clear) {
        Item item;
        LevelState ls;
        if ((Registry.levelStates.size() == 0) && (!clear)) {
            return;
        }
        for (int i = 0; i < Registry.inventory.size(); ++i) {
            (item = ((Item) Registry.inventory.get(i))).levelMark = -1;
            if ((!clear) && (item.category == 3)) {
                for (int n = 0; n < Registry.levelStates.size(); n++) {
                    ls = (LevelState) Registry.levelStates.get(n);
                    for (int a = 0; a < ls.slotIds.length; a++) {
                        if (item.typeId == ls.slotIds[a]) {
                            if (item.levelMark == -1) {
                                item.levelMark = ls.level;
                            } else {
                                item.levelMark = 2;
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 8; i++) {
            if ((item = (Item) Game.player.equipment.get(new StringBuffer().append(i).toString())) != null) {
                item.levelMark = -1;
                if ((!clear) && (item.category == 3)) {
                    for (int n = 0; n < Registry.levelStates.size(); n++) {
                        ls = (LevelState) Registry.levelStates.get(n);
                        for (int a = 0; a < ls.slotIds.length; a++) {
                            if (item.typeId == ls.slotIds[a]) {
                                if (item.levelMark == -1) {
                                    item.levelMark = ls.level;
                                } else {
                                    item.levelMark = 2;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
