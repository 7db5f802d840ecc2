/*
 * Holds one incoming notification or message, plus the static helpers that keep such entries in
 * Database.messages. addMessage is the way in: it drops messages whose type is blocked in
 * Permissions and posts a system chat line instead; otherwise it updates or creates the entry for
 * that sender name and type, sets its category and unread flag, registers new entries with Layout
 * and the database, and refreshes the game. open runs when an entry is chosen: it marks the entry
 * read and shows a dialog whose commands depend on the type.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

public final class MessageEntry {
    public short iconId;
    public short styleId;
    public String name;
    public String text = "";
    /**
     * Set only for type 5, as name plus text, and shown whole by open.
     */
    private String fullText;
    public int id;
    public int flags;
    public int value;
    public int maxValue;
    public int index;
    /**
     * Filled by addMessage and inserted into the type 3 dialog text.
     */
    private int distance;
    public int startTime;
    public int endTime;
    public int duration;
    public byte state = 0;
    public byte slot = -1;
    public byte type;
    /**
     * addMessage derives the category from the type: types 0 to 7 map to categories 1, 2, 0, 3, 4,
     * 2, 5 and 6, so types 1 and 5 share category 2.
     */
    public byte category;
    public byte priority;
    /**
     * Holds the data argument for types 3 and 7; for type 3, the value 1 picks the single-offer
     * format in open.
     */
    public byte variant;
    public short posX;
    public short posY;
    public short mapId;
    public boolean unread = false;
    public boolean selected = false;
    public int counter = 0;
    public Unit unit;
    public String note;
    public byte colorIndex;
    public byte iconIndex;
    public byte frameIndex;
    public Effect effect;
    public TextLinesItem textLines;

    public MessageEntry(int messageId) {
        this.id = messageId;
        // index stays -1 until setStats assigns one.
        this.index = -1;
    }

    public final void setData(String name, short iconId, byte state, byte styleId) {
        this.name = name;
        this.iconId = iconId;
        this.state = state;
        this.styleId = styleId;
    }

    public final void setStats(int value, int maxValue, int index) {
        this.value = value;
        this.maxValue = maxValue;
        this.index = index;
    }

    public static void addMessage(int id, byte type, String name, String text, int distance, int data) {
        boolean blocked;
        // Types 0, 1, 4 and 3 are checked against permission ids 2, 3, 4 and 5, and each uses the
        // blocked notice at that same index; every other type is never blocked.
        if (type == 0) {
            if (blocked = Permissions.isBlocked(2, "")) {
                Engine.chatScreen.addMessage(Strings.systemTitle, "", name + Strings.blockedNotices[2] + Engine.timeText() + "\n", (byte) 1, false);
            }
        } else if (type == 1) {
            if (blocked = Permissions.isBlocked(3, "")) {
                Engine.chatScreen.addMessage(Strings.systemTitle, "", name + Strings.blockedNotices[3] + Engine.timeText() + "\n", (byte) 1, false);
            }
        } else if (type == 4) {
            if (blocked = Permissions.isBlocked(4, "")) {
                Engine.chatScreen.addMessage(Strings.systemTitle, "", name + Strings.blockedNotices[4] + Engine.timeText() + "\n", (byte) 1, false);
            }
        } else if (type == 3) {
            if (blocked = Permissions.isBlocked(5, "")) {
                Engine.chatScreen.addMessage(Strings.systemTitle, "", name + Strings.blockedNotices[5] + Engine.timeText() + "\n", (byte) 1, false);
            }
        } else {
            blocked = false;
        }

        if (blocked) {
            return;
        } else {
            boolean isNew = false;
            MessageEntry entry;
            // Entries are keyed by sender name plus type, so a repeat from the same sender updates
            // the existing entry in place and keeps its first id instead of the new one.
            if ((entry = findByName(name, type)) == null) {
                entry = new MessageEntry(id);
                isNew = true;
            }

            entry.type = type;
            entry.name = name;
            entry.unread = true;
            entry.text = text;
            entry.distance = distance;
            if (entry.type == 0) {
                entry.category = 1;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            } else if (entry.type == 1) {
                entry.category = 2;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            } else if (entry.type == 2) {
                // Type 2 entries stay read and out of Layout unless they come from a sender other
                // than the system name and carry text; new ones still join the database below.
                entry.category = 0;
                entry.unread = false;

                if (name.compareTo(Strings.systemName) != 0 && text.length() > 0) {
                    if (isNew) {
                        Layout.addEntry(entry);
                    }

                    entry.unread = true;
                }
            } else if (entry.type == 3) {
                entry.category = 3;
                entry.variant = (byte) data;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            } else if (entry.type == 4) {
                entry.category = 4;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            } else if (entry.type == 5) {
                entry.category = 2;
                // Type 5 keeps the full text for the dialog and displays the name instead, cut to
                // 15 characters when longer than 16, so a 16-character name stays whole and a
                // 20-character one loses 5; the shown sender becomes the notice sender.
                entry.fullText = name + text;
                entry.text = name;

                if (entry.text.length() > 16) {
                    entry.text = entry.text.substring(0, 15);
                }

                entry.name = Strings.noticeSender;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            } else if (entry.type == 6) {
                entry.category = 5;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            } else if (entry.type == 7) {
                entry.category = 6;
                entry.variant = (byte) data;

                if (isNew) {
                    Layout.addEntry(entry);
                }
            }

            // Only new entries are added to the database, so updates never create duplicates.
            if (isNew) {
                Database.messages.add(entry);
            }

            Game.refresh();
        }
    }

    /**
     * Returns the first entry in the given list with this id, or null when none matches.
     */
    public static MessageEntry findById(int id, EffectList entries) {
        for (int i = 0; i < entries.size(); ++i) {
            MessageEntry entry;
            if ((entry = (MessageEntry) entries.get(i)).id == id) {
                return entry;
            }
        }

        return null;
    }

    public final void open() {
        if (this.unread) {
            this.unread = false;
        }

        // The refresh runs even when the entry was already read.
        Game.refresh();
        EffectList effects = new EffectList();

        switch (this.type) {
            case 0:
                effects.add(Engine.commands.acceptCommand);
                effects.add(Engine.commands.closeCommand);
                Engine.showDialog(this.name + " " + Strings.inviteSuffix, effects, true);
                return;
            case 1:
                effects.add(Engine.commands.joinCommand);
                effects.add(Engine.commands.closeCommand);
                Engine.showDialog(this.name + Strings.requestSuffix, effects, true);
                return;
            case 2:
                // For type 2 outside the chat screen, keyed devices get a reply dialog unless the
                // sender is the system; touch devices and system messages go straight into the
                // chat with that sender. Inside the chat screen nothing else happens.
                if (Engine.currentScreen != Engine.chatScreen) {
                    if (!Engine.touchScreen && this.name.compareTo(Strings.systemName) != 0) {
                        effects.add(Engine.commands.replyCommand);
                        effects.add(Engine.commands.closeCommand);
                        Engine.showDialog(Strings.chatPrompt + " " + this.name, effects, true);
                        return;
                    }

                    Engine.chatScreen.addMessage(this.name, "", "", (byte) 0, true);
                    Engine.chatScreen.open(Engine.currentScreen);
                    return;
                }

                return;
            case 3:
                effects.add(Icons.okCommand);
                effects.add(Engine.commands.useCommand);
                effects.add(Engine.commands.closeCommand);
                String message = null;

                // Both formats receive the name and the distance as text.
                if (this.variant == 1) {
                    message = GameMidlet.format(Strings.offerFormatSingle, new String[]{this.name, this.distance + ""});
                } else {
                    message = GameMidlet.format(Strings.offerFormat, new String[]{this.name, this.distance + ""});
                }

                Engine.showDialog(message, effects, true);
                return;
            case 4:
                effects.add(Engine.commands.confirmCommand);
                effects.add(Engine.commands.closeCommand);
                Engine.showDialog(this.name + " " + Strings.challengeSuffix, effects, true);
                return;
            case 5:
                effects.add(Engine.commands.detailsCommand);
                effects.add(Engine.commands.closeCommand);
                Engine.showDialog(this.fullText, effects, true);
                return;
            case 6:
                effects.add(Engine.commands.respondCommand);
                effects.add(Engine.commands.closeCommand);
                Engine.showDialog(this.name + Strings.querySuffix, effects, true);
                return;
            case 7:
                effects.add(Engine.commands.yesCommand);
                effects.add(Engine.commands.noCommand);
                Engine.showDialog(this.name + Strings.confirmSuffix, effects, true);
        }
    }

    /**
     * A match needs both the same name and the same type; the first match is returned, or null.
     */
    public static MessageEntry findByName(String name, byte type) {
        for (int i = 0; i < Database.messages.size(); ++i) {
            MessageEntry entry;
            if ((entry = (MessageEntry) Database.messages.get(i)).name.compareTo(name) == 0 && entry.type == type) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Kinds 0, 1 and 2 each have their own name, and every other value shares one.
     */
    public static String typeName(byte kind) {
        if (kind == 0) {
            return Strings.typeNameFirst;
        } else if (kind == 1) {
            return Strings.typeNameSecond;
        } else {
            return kind == 2 ? Strings.typeNameThird : Strings.typeNameOther;
        }
    }
}
