/*
 * Holds one quest's state and runs its NPC dialogue. text is split on ">" into pages, and showLine
 * shows one page per call through GameContext.dialog with a button whose action code leads back
 * into performAction. In performAction, 0 shows the next page, 2 accepts, 4 finishes, 3 restarts
 * the dialogue and 1 presses an accept or finish button directly. find looks quests up by code,
 * and loadStrings separately fills NameTable.names from a stream.
 */
package app.ui;

import app.ui.com.silvershield.onepiece.GameMidlet;

import java.io.DataInputStream;

public final class Quest extends ItemRenderer
{
    public byte type;
    public byte state;
    public int id;
    /**
     * Compared with an NPC id in select to pick a second NPC that answers in state 2.
     */
    public int unlockLevel = -32000;

    public short code;
    public short count;
    public short step;
    public String title;
    public String text;
    public String reply;
    private String[] lines;
    public String hint;
    public String note = "";

    public DynamicArray dialogs = new DynamicArray("MainQuest.vecTypeQuest");
    /**
     * Index of the next page of lines to show; reset to 0 by select and by action 3.
     */
    private int page = 0;

    public Quest(short questCode) {
        this.code = questCode;
    }

    public static Quest find(short questCode) {
        for (int i = 0; i < Registry.quests.size(); i++) {
            Quest quest;
            if ((quest = (Quest)Registry.quests.elementAt(i)).code == questCode)
                return quest;
        }
        return null;
    }

    public final String getTypeName()
    {
        if (this.type == 0)
            return Strings.questTypeMain;
        if (this.type == 2)
            return Strings.questTypeRepeat;
        if (this.type == 3)
            return Strings.questTypeEvent;
        return Strings.questTypeSide;
    }

    public final void performAction(int action, int option)
    {
        switch (action) {
            case 2:

                // A main quest in state 0 that the player's level has not reached just closes;
                // otherwise quest action 1 is sent and a wait message shown.
                if ((this.state == 0) && (Game.player.level < this.step) && (this.type == 0)) {
                    GameContext.panel.close();
                    GameContext.closeScreen();
                } else {
                    GameContext.panel.close();
                    NetworkManager.getSender().sendQuestAction((byte)1, this.code);

                    GameContext.closeScreen();
                    GameContext.showMessage(Strings.pleaseWait, true);
                }
                break;
            case 4:
                GameContext.panel.close();
                NetworkManager.getSender().sendQuestAction((byte)4, this.code);

                GameContext.closeScreen();
                GameContext.showMessage(Strings.pleaseWait, true);
                // Records which NPC the finish request came from.
                Registry.lastQuestNpc = (short)this.id;
                break;
            case 3:
                GameContext.closeScreen();
                GameContext.panel.close();
                this.page = 0;
                showLine();
                break;
            case 0:
                // Waits until any running overlay has finished before showing the next page.
                if ((GameContext.panel.overlay != null) &&
                        (!GameContext.panel.overlay.isFinished())) break;
                showLine();
                break;
            case 1:
                if ((GameContext.panel.overlay != null) &&
                        (!GameContext.panel.overlay.isFinished()))
                {
                    break;
                }

                Actor actor = Actor.find(this.id, (byte)2);
                if (actor != null) {
                    actor.target = null;
                }

                Game.player.target = null;

                Button button = null;
                // State 0 builds an accept button and state 2 a finish button, both with action 3,
                // which restarts the dialogue from page 0 when pressed.
                if (this.state == 0)
                    button = new Button(Strings.acceptLabel, 3, this);
                else if (this.state == 2) {
                    button = new Button(Strings.finishLabel, 3, this);
                }

                GameContext.closeMenus();

                GameContext.menuOpen = false;
                GameContext.panel.active = false;

                button.press();
        }
    }

    public final void select(short npcId)
    {
        this.page = 0;

        // The quest's own NPC starts the dialogue in states 0 and 2 and just says the reply in
        // state 1.
        if (this.id == npcId) {
            if ((this.state == 2) || (this.state == 0)) {
                performAction(0, 0);
            }
            else if (this.state == 1) {
                Actor actor = Actor.find(this.id, (byte)2);
                if (actor != null)
                    actor.chatText = this.reply;
            }
        } else if (this.state == 2) {
            if (this.unlockLevel == npcId) {
                Actor actor = Actor.find(this.unlockLevel, (byte)2);
                if (actor != null)
                    actor.chatText = this.reply;
            }
        }
    }

    private void showLine()
    {
        // Nothing is shown unless the quest NPC can be found.
        if (Actor.find(this.id, (byte)2) == null) {
            return;
        }
        // Pages are rebuilt at page 0, so a level-gated quest shows the level notice instead of
        // its text, e.g. requireLevel followed by the step value and ".".
        if ((this.lines == null) || (this.page == 0))
        {
            if ((this.state == 0) && (Game.player.level < this.step) && (this.type == 0))
            {
                this.lines = Fonts.split(new StringBuffer().append(Strings.requireLevel).append(this.step).append(".").toString(), ">");
            }
            else {
                this.lines = Fonts.split(this.text, ">");
            }
        }

        if (this.lines == null)
        return;
        // a line starting with "0" is spoken by the player, otherwise by the quest NPC
        if (this.lines[this.page].trim().startsWith("0"))
        {
            Actor.find(this.id, (byte)2).target = null;

            DynamicArray buttons = new DynamicArray();
            buttons.addElement(createNextButton());

            // The marker character is dropped by taking the text from index 1 on.
            GameContext.dialog.show(buttons, GameMidlet.substring(this.lines[this.page], 1,
                    this.lines[this.page].length()), Game.player.actorId, (byte)0, true, 0);
        }
        else
        {
            Game.player.target = null;

            DynamicArray buttons = new DynamicArray();
            buttons.addElement(createNextButton());

            GameContext.dialog.show(buttons, GameMidlet.substring(this.lines[this.page], 1,
                    this.lines[this.page].length()), this.id, (byte)2, true, 0);
        }
        // Advanced after the button is built, so createNextButton compares the page being shown.
        this.page += 1;
    }

    private Button createNextButton()
    {
        Button button = null;
        // With 3 pages, pages 0 and 1 get action 0; page 2 gets action 4 in state 2 and action 2
        // otherwise.
        if (this.page < this.lines.length - 1)
        {
            button = new Button(Strings.next + " >>", 0, this);
        }
        else if (this.state == 2)
            button = new Button(Strings.next + " >>", 4, this);
        else {
            button = new Button(Strings.next + " >>", 2, this);
        }

        return button;
    }

    public final Button getDefaultButton()
    {
        // Both states return the same command.
        if (this.state == 0) {
            return Commands.defaultCommand;
        }
        return Commands.defaultCommand;
    }

    public static void loadStrings(DataInputStream stream, boolean saveVersion)
    {
        // With no stream, asks the server for data type 7 and changes nothing.
        if (stream == null) {
            NetworkManager.getSender().requestData((byte)7);
            return;
        }
        try
        {
            int j;
            // A count-prefixed list of UTF strings replaces NameTable.names; a failure part way
            // leaves later entries null, and the error is ignored.
            NameTable.names = new String[j = stream.readShort()];
            for (int i = 0; i < j; i++) {
                NameTable.names[i] = stream.readUTF();
            }
            if (saveVersion)
                VersionLoader.saveVersion(NetworkManager.potionQuestVersion = stream.readShort(), "VerdataNamePotionquest");
            stream.close();
        }
        catch (Exception ignored) {
        }
    }
}
