/*
 * Holds one incoming notice, with its kind, sender, text and read state. addMessage is the entry
 * point. If that kind is blocked by Permissions, it posts a line to chat and drops the notice;
 * otherwise it reuses the Mail with the same name and kind, or creates one, and sets state and
 * text by kind. A new Mail is added to Notices when the kind's branch allows it, and to
 * Registry.mails. activate later marks the notice read and opens an options dialog chosen by kind.
 */
package app.game;

import app.game.com.silvershield.onepiece.GameMidlet;

// Notification entry kept in Registry.mails
public final class Mail {
    public short id;
    public short group;
    public String name;
    /**
     * The text shown; for kind 5 it holds the sender name cut to 15 characters.
     */
    public String text = "";
    /**
     * Set only for kind 5, to the name followed by the text; activate shows it in full.
     */
    private String message;
    /**
     * Matched by findById; it is set only in the constructor, so a reused entry keeps its first
     * key.
     */
    public int key;
    public int gold;
    public int posX;
    public int posY;
    /**
     * -1 until setPosition is called.
     */
    public int slot;
    private int level;
    public int hp;
    public int attack;
    public int defense;
    public byte rarity = 0;
    public byte lastSlot = -1;
    public byte kind;
    /**
     * Set by addMessage from kind: kinds 0 to 7 give 1, 2, 0, 3, 4, 2, 5, 6.
     */
    public byte state;
    public byte quality;
    /**
     * Set only for kinds 3 and 7; activate uses it for kind 3 to pick the single-item text.
     */
    public byte count;
    public short minLevel;
    public short maxLevel;
    public short price;
    public boolean unread = false;
    public boolean locked = false;
    public int flags = 0;
    public Unit icon;
    public String subtitle;
    public byte tier;
    public byte stage;
    public byte flagByte;
    public Effect owner;
    public TooltipItem target;

    public Mail(int key) {
        this.key = key;
        slot = -1;
    }

    public final void setInfo(String name, short id, byte rarity, byte group) {
        this.name = name;
        this.id = id;
        this.rarity = rarity;
        this.group = group;
    }

    public final void setPosition(int posX, int posY, int slot) {
        this.posX = posX;
        this.posY = posY;
        this.slot = slot;
    }

    public static void addMessage(int key, byte kind, String name, String text, int level, int count) {
        boolean skip = false;
        // Each blockable kind has its own Permissions slot and blocked text: kind 0 uses 2, kind 1
        // uses 3, kind 4 uses 4 and kind 3 uses 5. Other kinds are never blocked here.
        if (kind == 0) {
            if (Permissions.isBlocked(2, "")) {
                skip = true;
                InputState.chatScreen.addLine(Strings.noticeSender, "", new StringBuffer(String.valueOf(name)).append(Strings.blockedNotices[2]).append(InputState.timeText()).append("\n").toString(), (byte)1, false);
            }
        } else if (kind == 1) {
            if (Permissions.isBlocked(3, "")) {
                skip = true;
                InputState.chatScreen.addLine(Strings.noticeSender, "", new StringBuffer(String.valueOf(name)).append(Strings.blockedNotices[3]).append(InputState.timeText()).append("\n").toString(), (byte)1, false);
            }
        } else if (kind == 4) {
            if (Permissions.isBlocked(4, "")) {
                skip = true;
                InputState.chatScreen.addLine(Strings.noticeSender, "", new StringBuffer(String.valueOf(name)).append(Strings.blockedNotices[4]).append(InputState.timeText()).append("\n").toString(), (byte)1, false);
            }
        } else if (kind == 3 && Permissions.isBlocked(5, "")) {
            skip = true;
            InputState.chatScreen.addLine(Strings.noticeSender, "", new StringBuffer(String.valueOf(name)).append(Strings.blockedNotices[5]).append(InputState.timeText()).append("\n").toString(), (byte)1, false);
        }

        if (skip) {
            return;
        }

        // A second notice with the same name and kind overwrites the existing entry rather than
        // adding a new one.
        Mail mailItem = findByName(name, kind);
        boolean newMail = false;
        if (mailItem == null) {
            mailItem = new Mail(key);
            newMail = true;
        }

        mailItem.kind = kind;
        mailItem.name = name;
        mailItem.unread = true;
        mailItem.text = text;
        mailItem.level = level;
        if (mailItem.kind == 0) {
            mailItem.state = 1;
            if (newMail) {
                Notices.add(mailItem);
            }
        } else if (mailItem.kind == 1) {
            mailItem.state = 2;
            if (newMail) {
                Notices.add(mailItem);
            }
        } else if (mailItem.kind == 2) {
            // A chat notice stays read and out of Notices unless it comes from a name other than
            // Strings.serverName and has non-empty text.
            mailItem.state = 0;
            mailItem.unread = false;
            if (name.compareTo(Strings.serverName) != 0 && text.length() > 0) {
                if (newMail) {
                    Notices.add(mailItem);
                }
                mailItem.unread = true;
            }
        } else if (mailItem.kind == 3) {
            mailItem.state = 3;
            mailItem.count = (byte)count;
            if (newMail) {
                Notices.add(mailItem);
            }
        } else if (mailItem.kind == 4) {
            mailItem.state = 4;
            if (newMail) {
                Notices.add(mailItem);
            }
        } else if (mailItem.kind == 5) {
            mailItem.state = 2;
            mailItem.message = new StringBuffer(String.valueOf(name)).append(text).toString();
            mailItem.text = name;
            // Names longer than 16 characters are cut to 15, so a 20-character name keeps its
            // first 15 and a 16-character name stays whole.
            if (mailItem.text.length() > 16) {
                mailItem.text = mailItem.text.substring(0, 15);
            }
            // Because kind 5 entries are stored under this title, a later lookup by sender name
            // matches one only when the sender's name equals the title.
            mailItem.name = Strings.messageTitle;
            if (newMail) {
                Notices.add(mailItem);
            }
        } else if (mailItem.kind == 6) {
            mailItem.state = 5;
            if (newMail) {
                Notices.add(mailItem);
            }
        } else if (mailItem.kind == 7) {
            mailItem.state = 6;
            mailItem.count = (byte)count;
            if (newMail) {
                Notices.add(mailItem);
            }
        }

        // Only a new entry is added to the registry; a repeat is updated in place. A kind outside
        // 0 to 7 is still registered, with state left at 0.
        if (newMail) {
            Registry.mails.add(mailItem);
        }

        // The notice display refreshes for both new and updated entries.
        GameMain.updateNotices();
    }

    /**
     * Linear scan of the given list; returns the first entry whose key matches, or null.
     */
    public static Mail findById(int id, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            Mail mail = (Mail)list.get(i);
            if (mail.key == id) {
                return mail;
            }
        }
        return null;
    }

    public final void activate() {
        if (unread) {
            unread = false;
        }

        // The notice display refreshes before any dialog opens, whatever the kind.
        GameMain.updateNotices();
        ObjectList options = new ObjectList();

        if (kind == 0) {
            options.add(InputState.commands.acceptInvite);
            options.add(InputState.commands.cancel);
            InputState.showOptions(new StringBuffer(String.valueOf(name)).append(" ").append(Strings.inviteText).toString(), options, true);
        } else if (kind == 1) {
            options.add(InputState.commands.acceptRequest);
            options.add(InputState.commands.cancel);
            InputState.showOptions(new StringBuffer(String.valueOf(name)).append(Strings.requestText).toString(), options, true);
        } else if (kind == 2) {
            // Chat does nothing while the chat screen is current. On touch screens, or for the
            // server name, it goes straight to chat and records the current screen to return to,
            // with no dialog.
            if (InputState.currentScreen != InputState.chatScreen) {
                if (InputState.touchScreen || name.compareTo(Strings.serverName) == 0) {
                    InputState.chatScreen.addLine(name, "", "", (byte)0, true);
                    InputState.chatScreen.setReturnScreen(InputState.currentScreen);
                    return;
                }
                options.add(InputState.commands.openChat);
                options.add(InputState.commands.cancel);
                InputState.showOptions(new StringBuffer(String.valueOf(Strings.chatPrompt)).append(" ").append(name).toString(), options, true);
            }
        } else if (kind == 7) {
            options.add(InputState.commands.acceptEvent);
            options.add(InputState.commands.declineEvent);
            InputState.showOptions(new StringBuffer(String.valueOf(name)).append(Strings.eventText).toString(), options, true);
        } else if (kind == 3) {
            options.add(Icons.offerDetails);
            options.add(InputState.commands.acceptOffer);
            options.add(InputState.commands.cancel);
            Object arg = null;
            String message;
            // A count of 1 picks the single-item text; both texts get the name and the level as
            // replacements.
            if (count == 1) {
                String[] replacementStrings = new String[]{name, new StringBuffer().append(level).toString()};
                message = GameMidlet.formatText(Strings.offerTextSingle, replacementStrings);
            } else {
                String[] replacementStrings = new String[]{name, new StringBuffer().append(level).toString()};
                message = GameMidlet.formatText(Strings.offerText, replacementStrings);
            }
            InputState.showOptions(message, options, true);
        } else if (kind == 4) {
            options.add(InputState.commands.acceptJoin);
            options.add(InputState.commands.cancel);
            InputState.showOptions(new StringBuffer(String.valueOf(name)).append(" ").append(Strings.joinText).toString(), options, true);
        } else if (kind == 5) {
            options.add(InputState.commands.readMessage);
            options.add(InputState.commands.cancel);
            // Shows the full name-plus-text message stored by addMessage.
            InputState.showOptions(message, options, true);
        } else if (kind == 6) {
            options.add(InputState.commands.acceptChallenge);
            options.add(InputState.commands.cancel);
            InputState.showOptions(new StringBuffer(String.valueOf(name)).append(Strings.challengeText).toString(), options, true);
        }
    }

    /**
     * Matches on both name and kind, using compareTo == 0 as the equality test; returns the first
     * match, or null.
     */
    public static Mail findByName(String nameNext, byte typeId) {
        for (int i = 0; i < Registry.mails.size(); i++) {
            Mail currentMail = (Mail)Registry.mails.get(i);
            if (currentMail.name.compareTo(nameNext) == 0 && currentMail.kind == typeId) {
                return currentMail;
            }
        }
        return null;
    }

    /**
     * Only kinds 0 to 2 have their own names; every other kind shares otherTypeName.
     */
    public static String typeName(byte typeId) {
        if (typeId == 0) {
            return Strings.inviteTypeName;
        }
        if (typeId == 1) {
            return Strings.requestTypeName;
        }
        if (typeId == 2) {
            return Strings.chatTypeName;
        }
        return Strings.otherTypeName;
    }

}
