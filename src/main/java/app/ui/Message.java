/*
 * Models one entry in the player's notification list, such as trade requests, party invites,
 * private-chat events, system notices and exchange prompts, told apart by kind. addMessage is the
 * entry point: it drops kinds that Permissions blocks and shows a notice instead, reuses an entry
 * with the same name and kind or creates one, and fills it. New entries are added to
 * Registry.messages and, for most kinds, to Layout, and then the game is refreshed. open() later
 * marks the entry read and builds a command list for GameContext.open according to its kind.
 */
package app.ui;

import app.ui.com.silvershield.onepiece.GameMidlet;

public final class Message {
    /**
     * Kind codes; addMessage maps each one to a status value, and open() switches on the same
     * numbers.
     */
    public static final byte TRADE_REQUEST = 0;
    public static final byte PARTY_INVITE = 1;
    public static final byte PM_START = 2;
    public static final byte PM_CHAT = 3;
    public static final byte PM_END = 4;
    public static final byte SYSTEM_MSG = 5;
    public static final byte CONFIRM_EXCHANGE = 6;
    public static final byte TRADE_CHANGE = 7;
    public byte kind;
    private int quantity;
    /**
     * Set only for system messages, holding sender plus text, and used as their prompt in open().
     */
    private String text;
    public String name;
    public String info = "";
    public short iconId;
    public int id;
    public Actor owner;
    public boolean unread = false;
    public byte type;
    public int hp;
    public int posX;
    public int posY;
    public int slot;
    public int level;
    public byte category = -1;
    public byte status;
    public TextLinesItem title;
    public short rank;
    public boolean selected = false;
    public int index = 0;
    public int ticks;
    public byte tier = 0;
    public short luck;
    public short strength;
    public short agility;
    public Effect shop;
    public byte sprite;
    public String description;
    public byte rarity;
    public byte grade;
    public byte flags;
    public int coins;

    /**
     * slot starts at -1, so entries that setStats never touches keep that value.
     */
    public Message(int id) {
        this.id = id;
        slot = -1;
    }

    /**
     * The info argument is stored in name, not in info; rank is widened from byte to short.
     */
    public final void setData(String info, short iconId, byte tier, byte rank) {
        name = info;
        this.iconId = iconId;
        this.tier = tier;
        this.rank = rank;
    }

    public final void setStats(int posX, int posY, int slot) {
        this.posX = posX;
        this.posY = posY;
        this.slot = slot;
    }

    public static void addMessage(int id, byte type, String name, String msg, int quantity, int flags) {
        boolean ignored = false;
        // Four kinds can be blocked: trade, party, PM_END and PM_CHAT use permission codes 2 to 5
        // and the notice texts at the same indices, and a blocked message is shown as a notice and
        // never stored.
        if (type == TRADE_REQUEST) {
            if (Permissions.check(2, "")) {
                GameContext.messages.show(Strings.blockedTitle, "", name + Strings.blockedNotices[2] + GameContext.getPlayerName() + "\n", (byte) 1, false);
                ignored = true;
            }
        } else if (type == PARTY_INVITE) {
            if (Permissions.check(3, "")) {
                GameContext.messages.show(Strings.blockedTitle, "", name + Strings.blockedNotices[3] + GameContext.getPlayerName() + "\n", (byte) 1, false);
                ignored = true;
            }
        } else if (type == PM_END) {
            if (Permissions.check(4, "")) {
                GameContext.messages.show(Strings.blockedTitle, "", name + Strings.blockedNotices[4] + GameContext.getPlayerName() + "\n", (byte) 1, false);
                ignored = true;
            }
        } else if (type == PM_CHAT) {
            if (Permissions.check(5, "")) {
                GameContext.messages.show(Strings.blockedTitle, "", name + Strings.blockedNotices[5] + GameContext.getPlayerName() + "\n", (byte) 1, false);
                ignored = true;
            }
        }
        if (ignored) {
            return;
        }
        boolean addItem = false;
        // Lookup is by name and kind, so another message of that kind from the same sender updates
        // the existing entry and keeps its first id, instead of adding a duplicate.
        Message m = findByName(name, type);
        if (m == null) {
            m = new Message(id);
            addItem = true;
        }
        m.kind = type;
        m.name = name;
        m.unread = true;
        m.info = msg;
        m.quantity = quantity;
        if (m.kind == TRADE_REQUEST) {
            m.status = (byte) 1;
            if (addItem) {
                Layout.add(m);
            }
        } else if (m.kind == PARTY_INVITE) {
            m.status = (byte) 2;
            if (addItem) {
                Layout.add(m);
            }
        } else if (m.kind == PM_START) {
            // A chat start stays read and out of Layout unless it comes from someone other than
            // the system name and has non-empty text; a new entry still goes into
            // Registry.messages below either way.
            m.status = (byte) 0;
            m.unread = false;
            if (name.compareTo(Strings.systemName) != 0) {
                if (msg.length() > 0) {
                    if (addItem) {
                        Layout.add(m);
                    }
                    m.unread = true;
                }
            }
        } else if (m.kind == PM_CHAT) {
            m.status = (byte) 3;
            m.flags = (byte) flags;
            if (addItem) {
                Layout.add(m);
            }
        } else if (m.kind == PM_END) {
            m.status = (byte) 4;
            if (addItem) {
                Layout.add(m);
            }
        } else if (m.kind == SYSTEM_MSG) {
            // Stores sender plus text in text, and a sender longer than 16 characters is cut to 15
            // in info. Because name is then replaced by a fixed name, a later lookup by that
            // sender misses this entry, so each system message adds a new one unless the sender
            // equals that fixed name.
            m.status = (byte) 2;
            m.text = name + msg;
            m.info = name;
            if (m.info.length() > 16) {
                m.info = m.info.substring(0, 15);
            }
            m.name = Strings.systemMessageName;
            if (addItem) {
                Layout.add(m);
            }
        } else if (m.kind == CONFIRM_EXCHANGE) {
            m.status = (byte) 5;
            if (addItem) {
                Layout.add(m);
            }
        } else if (m.kind == TRADE_CHANGE) {
            m.status = (byte) 6;
            m.flags = (byte) flags;
            if (addItem) {
                Layout.add(m);
            }
        }
        // Only new entries are registered; updated ones were changed in place above.
        if (addItem) {
            Registry.messages.add(m);
        }
        Game.refresh();
    }

    /**
     * Linear scan that returns the first entry with this id, or null; unlike findByName it ignores
     * kind.
     */
    public static Message findById(int id, DynamicArray items) {
        for (int i = 0; i < items.size(); i++) {
            Message m = (Message) items.get(i);
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Marks the entry read and shows a prompt per kind: an accept or open command first and
     * dismiss last, except chat (icon first) and TRADE_CHANGE (accept and decline).
     */
    public final void open() {
        if (unread) {
            unread = false;
        }
        Game.refresh();
        DynamicArray cmds = new DynamicArray();
        switch (kind) {
            case 0:
                cmds.add(GameContext.profile.tradeAccept);
                cmds.add(GameContext.profile.dismiss);
                GameContext.open(name + " " + Strings.tradeRequestText, cmds, true);
                return;
            case 1:
                cmds.add(GameContext.profile.partyAccept);
                cmds.add(GameContext.profile.dismiss);
                GameContext.open(name + Strings.partyInviteText, cmds, true);
                return;
            case 2:
                // A chat start does nothing while the messages view has focus; in touch mode, or
                // from the system name, it switches to that view directly instead of prompting.
                if (GameContext.focus != GameContext.messages) {
                    if (GameContext.touchMode || name.compareTo(Strings.systemName) == 0) {
                        GameContext.messages.show(name, "", "", (byte) 0, true);
                        GameContext.messages.select(GameContext.focus);
                        return;
                    }
                    cmds.add(GameContext.profile.chatStart);
                    cmds.add(GameContext.profile.dismiss);
                    GameContext.open(Strings.chatPromptText + " " + name, cmds, true);
                    return;
                }
                return;
            case 3:
                cmds.add(Icons.chatIcon);
                cmds.add(GameContext.profile.chatAccept);
                cmds.add(GameContext.profile.dismiss);
                String title;
                // A flags value of 1 picks the flagged format; either way the sender and the
                // quantity fill the two format arguments.
                if (flags == 1) {
                    title = GameMidlet.format(Strings.chatFormatFlagged, new String[]{name, "" + quantity});
                } else {
                    title = GameMidlet.format(Strings.chatFormat, new String[]{name, "" + quantity});
                }
                GameContext.open(title, cmds, true);
                return;
            case 4:
                cmds.add(GameContext.profile.endAccept);
                cmds.add(GameContext.profile.dismiss);
                GameContext.open(name + " " + Strings.pmEndText, cmds, true);
                return;
            case 5:
                cmds.add(GameContext.profile.systemOpen);
                cmds.add(GameContext.profile.dismiss);
                GameContext.open(text, cmds, true);
                return;
            case 6:
                cmds.add(GameContext.profile.exchangeAccept);
                cmds.add(GameContext.profile.dismiss);
                GameContext.open(name + Strings.exchangeText, cmds, true);
                return;
            case 7:
                cmds.add(GameContext.profile.changeAccept);
                cmds.add(GameContext.profile.changeDecline);
                GameContext.open(name + Strings.tradeChangeText, cmds, true);
                return;
            default:
                return;
        }
    }

    /**
     * Compares names exactly with compareTo and returns the first entry that also matches kind, or
     * null.
     */
    public static Message findByName(String name, byte type) {
        for (int i = 0; i < Registry.messages.size(); i++) {
            Message m = (Message) Registry.messages.get(i);
            if (m.name.compareTo(name) == 0 && m.kind == type) {
                return m;
            }
        }
        return null;
    }

    /**
     * Types 0 to 2 have their own labels; every other value, negatives included, gets the default
     * label.
     */
    public static String typeName(byte type) {
        if (type == 0) {
            return Strings.typeLabel0;
        }
        if (type == 1) {
            return Strings.typeLabel1;
        }
        if (type == 2) {
            return Strings.typeLabel2;
        }
        return Strings.typeLabelDefault;
    }
}
