/*
 * Record for one notification in the message list, plus static code that creates, finds and opens
 * these records. addMessage first turns some types into a chat notice when Permissions.check
 * passes; otherwise it reuses the entry with the same name and type in Database.messages or makes
 * a new one, fills it by type, and adds a new one to Layout and the database. open clears unread
 * and shows a popup or chat whose icons and text depend on kind. Both paths end with Hud.refresh.
 */
package app.ui;

import com.silvershield.onepiece.GameMidlet;

public final class MessageEntry {
    public short iconId;
    public short rank;
    public String name;
    /**
     * Secondary text; set from the info argument, and for kind 5 replaced by the sender name cut
     * to 15 characters.
     */
    public String info = "";
    /**
     * Full text shown by open for kind 5: the name followed by the info.
     */
    private String text;
    public int uid;
    public int amount;
    public int value;
    public int level;
    /**
     * Holds -1 until setStats supplies a value.
     */
    public int rarity;
    /**
     * Set from the value argument of addMessage and printed by open for kind 3.
     */
    private int quantity;
    public int sourceId;
    public int slotIndex;
    public int tier;
    public byte status = 0;
    public byte sendState = -1;
    /**
     * Message type 0 to 7 as passed to addMessage; it picks the branch in both addMessage and
     * open.
     */
    public byte kind;
    /**
     * Derived from kind in addMessage: 0 gives 1, 1 gives 2, 2 gives 0, 3 gives 3, 4 gives 4, 5
     * gives 2, 6 gives 5 and 7 gives 6.
     */
    public byte msgType;
    public byte subType;
    /**
     * For kinds 3 and 7 the amount argument cut to a byte; for kind 3 the value 1 selects the
     * promoted text in open.
     */
    public byte extra;
    public short dataId;
    public short param;
    public short param2;
    public boolean unread = false;
    public boolean pinned = false;
    public int flagsInt = 0;
    public Unit unit;
    public String label;
    public byte tagA;
    public byte tagB;
    public byte tagC;
    public Effect effect;
    public TextLinesItem textItem;

    public MessageEntry(int uid) {
        this.uid = uid;
        this.rarity = -1;
    }

    public final void setData(String name, short iconId, byte status, byte subtype) {
        this.name = name;
        this.iconId = iconId;
        this.status = status;
        this.rank = subtype;
    }

    public final void setStats(int value, int level, int rarity) {
        this.value = value;
        this.level = level;
        this.rarity = rarity;
    }

    public static void addMessage(int uid, byte type, String name, String info, int value, int amount) {
        boolean handleAsSystem = false;
        // Types 0, 1, 4 and 3 are checked against permission ids 2, 3, 4 and 5; a passing check
        // posts a notice built from the name, the matching permission string and the player name,
        // and the method returns without touching the list.
        if (type == 0) {
            if (Permissions.check(2, "")) {
                GameCanvas.chat.addMessage(
                    Strings.noticeTitle,
                    "",
                    new StringBuffer().append(name).append(Strings.permissionNotices[2]).append(GameCanvas.getPlayerName()).append("\n").toString(),
                    (byte) 1,
                    false
                );
                handleAsSystem = true;
            }
        }
        if (!handleAsSystem && type == 1) {
            if (Permissions.check(3, "")) {
                GameCanvas.chat.addMessage(
                    Strings.noticeTitle,
                    "",
                    new StringBuffer().append(name).append(Strings.permissionNotices[3]).append(GameCanvas.getPlayerName()).append("\n").toString(),
                    (byte) 1,
                    false
                );
                handleAsSystem = true;
            }
        }
        if (!handleAsSystem && type == 4) {
            if (Permissions.check(4, "")) {
                GameCanvas.chat.addMessage(
                    Strings.noticeTitle,
                    "",
                    new StringBuffer().append(name).append(Strings.permissionNotices[4]).append(GameCanvas.getPlayerName()).append("\n").toString(),
                    (byte) 1,
                    false
                );
                handleAsSystem = true;
            }
        }
        if (!handleAsSystem && type == 3) {
            if (Permissions.check(5, "")) {
                GameCanvas.chat.addMessage(
                    Strings.noticeTitle,
                    "",
                    new StringBuffer().append(name).append(Strings.permissionNotices[5]).append(GameCanvas.getPlayerName()).append("\n").toString(),
                    (byte) 1,
                    false
                );
                handleAsSystem = true;
            }
        }
        if (handleAsSystem) {
            return;
        }

        // Reuse needs both name and type to match, so repeated messages from one sender update a
        // single record and unread is set again; only a new record is added to Layout and the
        // database.
        MessageEntry entry = findByName(name, type);
        boolean shouldAddToList = false;
        if (entry == null) {
            entry = new MessageEntry(uid);
            shouldAddToList = true;
        }

        entry.kind = type;
        entry.name = name;
        entry.unread = true;
        entry.info = info;
        entry.quantity = value;
        if (entry.kind == 0) {
            entry.msgType = 1;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        } else if (entry.kind == 1) {
            entry.msgType = 2;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        } else if (entry.kind == 2) {
            // Kind 2 stays read and off the layout when the sender is the system name or info is
            // empty, yet a new entry is still stored in the database below.
            entry.msgType = 0;
            entry.unread = false;
            if (name.compareTo(Strings.systemName) != 0 && info.length() > 0) {
                if (shouldAddToList) {
                    Layout.addEntry(entry);
                }
                entry.unread = true;
            }
        } else if (entry.kind == 3) {
            entry.msgType = 3;
            entry.extra = (byte) amount;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        } else if (entry.kind == 4) {
            entry.msgType = 4;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        } else if (entry.kind == 5) {
            entry.msgType = 2;
            // Kind 5 keeps name plus info as the popup text, shows the name as info and the system
            // label as the name; names over 16 characters are cut to 15, while one of exactly 16
            // is kept whole.
            entry.text = new StringBuffer().append(name).append(info).toString();
            entry.info = name;
            if (entry.info.length() > 16) {
                entry.info = entry.info.substring(0, 15);
            }
            entry.name = Strings.systemLabel;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        } else if (entry.kind == 6) {
            entry.msgType = 5;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        } else if (entry.kind == 7) {
            entry.msgType = 6;
            entry.extra = (byte) amount;
            if (shouldAddToList) {
                Layout.addEntry(entry);
            }
        }

        if (shouldAddToList) {
            Database.messages.add(entry);
        }
        Hud.refresh();
    }

    /**
     * Linear scan of the given list; returns the first entry with the uid, or null when none
     * matches.
     */
    public static MessageEntry findById(int uid, EffectList list) {
        for (int i = 0; i < list.size(); i++) {
            MessageEntry entry = (MessageEntry) list.get(i);
            if (entry.uid == uid) {
                return entry;
            }
        }
        return null;
    }

    public final void open() {
        if (this.unread) {
            this.unread = false;
        }

        Hud.refresh();
        EffectList effects = new EffectList();

        switch (this.kind) {
            case 0:
                effects.add(GameCanvas.effectTypes.attack);
                effects.add(GameCanvas.effectTypes.frame);
                GameCanvas.showPopup(new StringBuffer().append(this.name).append(" ").append(Strings.soldSuffix).toString(), effects, true);
                break;
            case 1:
                effects.add(GameCanvas.effectTypes.defense);
                effects.add(GameCanvas.effectTypes.frame);
                GameCanvas.showPopup(new StringBuffer().append(this.name).append(Strings.boughtSuffix).toString(), effects, true);
                break;
            case 2:
                // Kind 2 does nothing while the main chat is active; on touch or for the system
                // sender it opens a chat with the sender, and otherwise it shows a popup.
                if (GameCanvas.activeChat != GameCanvas.chat) {
                    if (GameCanvas.isTouch || this.name.compareTo(Strings.systemName) == 0) {
                        GameCanvas.chat.addMessage(this.name, "", "", (byte) 0, true);
                        GameCanvas.chat.selectChat(GameCanvas.activeChat);
                    } else {
                        effects.add(GameCanvas.effectTypes.effectBg);
                        effects.add(GameCanvas.effectTypes.frame);
                        GameCanvas.showPopup(new StringBuffer().append(Strings.fromPrefix).append(" ").append(this.name).toString(), effects, true);
                    }
                }
                break;
            case 3:
                effects.add(Icons.ITEM);
                effects.add(GameCanvas.effectTypes.paralysis);
                effects.add(GameCanvas.effectTypes.frame);

                String message;
                // extra 1 chooses the promoted text and any other value the death text; both are
                // formatted with the name and quantity.
                if (this.extra == 1) {
                    message = GameMidlet.format(Strings.promotedText, new String[]{this.name, new StringBuffer().append(this.quantity).toString()});
                } else {
                    message = GameMidlet.format(Strings.deathText, new String[]{this.name, new StringBuffer().append(this.quantity).toString()});
                }
                GameCanvas.showPopup(message, effects, true);
                break;
            case 4:
                effects.add(GameCanvas.effectTypes.heal);
                effects.add(GameCanvas.effectTypes.frame);
                GameCanvas.showPopup(new StringBuffer().append(this.name).append(" ").append(Strings.tradedSuffix).toString(), effects, true);
                break;
            case 5:
                effects.add(GameCanvas.effectTypes.poison);
                effects.add(GameCanvas.effectTypes.frame);
                GameCanvas.showPopup(this.text, effects, true);
                break;
            case 6:
                effects.add(GameCanvas.effectTypes.sleep);
                effects.add(GameCanvas.effectTypes.frame);
                GameCanvas.showPopup(new StringBuffer().append(this.name).append(Strings.stoppedSuffix).toString(), effects, true);
                break;
            case 7:
                effects.add(GameCanvas.effectTypes.confusion);
                effects.add(GameCanvas.effectTypes.haste);
                GameCanvas.showPopup(new StringBuffer().append(this.name).append(Strings.lostSuffix).toString(), effects, true);
                break;
        }
    }

    /**
     * Returns the first stored entry whose name and kind both match, or null.
     */
    public static MessageEntry findByName(String name, byte type) {
        for (int i = 0; i < Database.messages.size(); i++) {
            MessageEntry entry = (MessageEntry) Database.messages.get(i);
            if (entry.name.compareTo(name) == 0 && entry.kind == type) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 0, 1 and 2 map to their own strings; every other value, negatives included, gives typeNameC.
     */
    public static String typeName(byte kind) {
        if (kind == 0) {
            return Strings.typeNameNone;
        }
        if (kind == 1) {
            return Strings.typeNameA;
        }
        if (kind == 2) {
            return Strings.typeNameB;
        }
        return Strings.typeNameC;
    }
}
