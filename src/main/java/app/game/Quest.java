/*
 * Represents one quest and drives its NPC dialogue. showPage splits the description at '>' into
 * pages and shows each in Engine.messageBox with a Next button whose action code routes back into
 * handleAction. Action 0 shows the next page and action 3 restarts from the first page. Action 1
 * builds an accept or decline button, and actions 2 and 4 end the talk, with action 4 always
 * notifying the server. setCurrent receives an id and, depending on state, opens the dialogue or
 * sets an NPC's speech text. loadQuests separately fills NameTable.names from a stream.
 */
package app.game;

import java.io.DataInputStream;

import app.game.com.silvershield.onepiece.GameMidlet;

public final class Quest extends BaseElement {
    public byte type;
    public byte state;
    public int questId;
    public int minLevel;
    public short id;
    public short reward;
    public short level;
    public String title;
    public String description;
    public String target;
    public String label;
    public ObjectList typeQuest;
    public String hint;

    /**
     * pageIndex starts at 0, so the first showPage builds the page list.
     */
    public Quest(short id) {
        this.minLevel = -32000;
        this.hint = "";
        this.typeQuest = new ObjectList("MainQuest.vecTypeQuest");
        this.pageIndex = 0;
        this.id = id;
    }

    private String[] pages;
    private int pageIndex;

    /**
     * Types 0, 2 and 3 have their own names; 1 and any other value fall back to
     * Strings.TYPE_OTHER.
     */
    public final String getTypeName() {
        if (type == 0) {
            return Strings.TYPE_MAIN;
        }
        if (type == 2) {
            return Strings.TYPE_SUB;
        }
        if (type == 3) {
            return Strings.TYPE_EVENT;
        }
        return Strings.TYPE_OTHER;
    }

    /**
     * Linear search of Registry.quests that returns the first quest with a matching id, or null.
     */
    public static Quest findById(short id) {
        for (int i = 0; i < Registry.quests.size(); i++) {
            Quest q = (Quest) Registry.quests.get(i);
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    /**
     * page is not used. Actions 0 and 1 do nothing while an unfinished dialog menu is open.
     */
    public final void handleAction(int action, int page) {
        switch (action) {
            case 0:
                if (Engine.dialog.menu != null && !Engine.dialog.menu.isDone()) {
                    return;
                }
                this.showPage();
                break;
            case 1:
                if (Engine.dialog.menu != null && !Engine.dialog.menu.isDone()) {
                    return;
                }
                Unit owner = Unit.find(this.questId, (byte) 2);
                if (owner != null) {
                    owner.speech = null;
                }

                Game.player.speech = null;

                // Accept is offered in state 0 and decline in state 2; both buttons carry action
                // 3, which restarts the pages.
                Button control = null;
                if (this.state == 0) {
                    control = new Button(Strings.ACCEPT, 3, this);
                } else if (this.state == 2) {
                    control = new Button(Strings.DECLINE, 3, this);
                }

                Engine.clearDialog();
                Engine.inputActive = false;
                Engine.dialog.active = false;
                control.perform();
                break;

            case 2:
                // A main quest (type 0) in state 0 whose level is above the player's just closes
                // the talk. Otherwise, server action 1 is sent with the quest id and an OK message
                // is shown.
                if (this.state == 0 && Game.player.currentLevel < this.level && this.type == 0) {
                    Engine.dialog.close();
                    Engine.endTalk();
                } else {
                    Engine.dialog.close();
                    Server.getSender().sendAction((byte) 1, this.id);
                    Engine.endTalk();
                    Engine.showMessage(Strings.OK, true);
                }
                break;

            case 3:
                Engine.endTalk();
                Engine.dialog.close();
                this.pageIndex = 0;
                this.showPage();
                break;

            case 4:
                Engine.dialog.close();
                // Sends server action 4 and records questId as Registry.lastQuestId.
                Server.getSender().sendAction((byte) 4, this.id);
                Engine.endTalk();
                Engine.showMessage(Strings.OK, true);
                Registry.lastQuestId = (short) this.questId;
                break;
        }
    }

    /**
     * pageIndex is reset so any page view starts from the first page. When status equals questId,
     * states 0 and 2 open the dialogue and state 1 sets the NPC's speech text to target. In state
     * 2, a status equal to minLevel sets the speech text of the NPC with that id instead.
     */
    public final void setCurrent(short status) {
        this.pageIndex = 0;
        if (this.questId == status) {
            if (this.state == 2 || this.state == 0) {
                this.handleAction(0, 0);
                return;
            }
            if (this.state == 1) {
                Unit npc = Unit.find(this.questId, (byte) 2);
                if (npc != null) {
                    npc.speechText = this.target;
                }
            }
        } else if (this.state == 2 && this.minLevel == status) {
            Unit npc = Unit.find(this.minLevel, (byte) 2);
            if (npc != null) {
                npc.speechText = this.target;
            }
        }
    }

    private void showPage() {
        if (Unit.find(this.questId, (byte) 2) == null) {
            return;
        }

        // Pages are rebuilt only at the start of a run. A main quest in state 0 above the player's
        // level shows a notice built from Strings.PAGE_PREFIX and the level instead of the
        // description.
        if (this.pages == null || this.pageIndex == 0) {
            if (this.state != 0 || Game.player.currentLevel >= this.level || this.type != 0) {
                this.pages = Fonts.split(this.description, ">");
            } else {
                this.pages = Fonts.split(new StringBuffer(String.valueOf(Strings.PAGE_PREFIX))
                        .append(this.level).append(".").toString(), ">");
            }
        }

        if (this.pages == null) {
            return;
        }

        ObjectList buttons;
        // The trimmed page's first character picks the speaker: a leading '0' shows the page under
        // the player's id, and anything else shows it under the quest NPC. The text passed on runs
        // from index 1 to the page's end.
        if (this.pages[this.pageIndex].trim().startsWith("0")) {
            Unit.find(this.questId, (byte) 2).speech = null;

            buttons = new ObjectList();
            buttons.add(this.createNextButton());

            Engine.messageBox.show(buttons,
                    GameMidlet.substring(this.pages[this.pageIndex],
                            1,
                            this.pages[this.pageIndex].length()),
                            Game.player.playerId, (byte) 0, true, 0);
        } else {
            Game.player.speech = null;

            buttons = new ObjectList();
            buttons.add(this.createNextButton());

            Engine.messageBox.show(buttons,
                    GameMidlet.substring(this.pages[this.pageIndex],
                            1,
                            this.pages[this.pageIndex].length()),
                            this.questId, (byte) 2, true, 0);
        }

        // pageIndex advances after each page, so the next action 0 shows the following page.
        this.pageIndex++;
    }

    /**
     * Before the last page the button repeats action 0; on the last page it uses 4 in state 2 and
     * 2 otherwise. For example, with 3 pages, pageIndex 0 and 1 give action 0 and pageIndex 2
     * gives the finishing action.
     */
    private Button createNextButton() {
        Button b = null;
        if (this.pageIndex < this.pages.length - 1) {
            b = new Button(new StringBuffer(String.valueOf(Strings.NEXT)).append(" >>").toString(), 0, this);
        } else if (this.state == 2) {
            b = new Button(new StringBuffer(String.valueOf(Strings.NEXT)).append(" >>").toString(), 4, this);
        } else {
            b = new Button(new StringBuffer(String.valueOf(Strings.NEXT)).append(" >>").toString(), 2, this);
        }

        return b;
    }

    public final Button getMenu() {
        if (this.state == 0) {
            return Panel.defaultButton;
        }
        return Panel.defaultButton;
    }

    /**
     * Reads a count-prefixed list of UTF strings into NameTable.names, or sends request 7 when the
     * stream is null. When isFirst is set, a trailing version short is stored and passed to
     * Repaint.setVerdata. Read errors are discarded.
     */
    public static void loadQuests(DataInputStream din, boolean isFirst) {
        if (din == null) {
            Server.getSender().sendRequest((byte) 7);
            return;
        }

        try {
            short count = din.readShort();
            NameTable.names = new String[count];

            for (int i = 0; i < count; i++) {
                NameTable.names[i] = din.readUTF();
            }

            if (isFirst) {
                short version = din.readShort();
                Server.questNameVersion = version;
                Repaint.setVerdata(version, "VerdataNamePotionquest");
            }

            din.close();
        } catch (Exception e) {
        }
    }
}
