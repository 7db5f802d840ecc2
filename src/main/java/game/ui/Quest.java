/*
 * Holds one quest and drives its NPC dialogue. The dialogue text is split on ">" into lines whose
 * first character marks the speaker and is dropped before display. showNextLine shows one line
 * through Game.npcDialog with a button whose command code leads back to onCommand. The last line's
 * code then sends quest action 1 or 4 to the server. tier selects the flow: 0 and 2 run the
 * dialogue, 1 only sets the NPC's status text. readStringTable separately loads the potion quest
 * name table.
 */
package game.ui;


import java.io.DataInputStream;

public final class Quest extends BaseElement {

    public Quest(short id) {
        this.id = id;
    }

    public static Quest findById(short id) {
        for (int i = 0; i < Database.quests.size(); i++) {
            Quest q = (Quest) Database.quests.get(i);
            if (q.id == id) return q;
        }
        return null;
    }

    /**
     * Every kind other than 0, 2 and 3, including 1, reads as a side quest.
     */
    public final String getTypeName() {
        if (kind == 0) return Strings.questKindMain;
        if (kind == 2) return Strings.questKindDaily;
        if (kind == 3) return Strings.questKindEvent;
        return Strings.questKindSide;
    }

    /**
     * Code 0 advances a line once the menu animation has finished. Code 1 clears targets and
     * presses a code-3 button labelled for receiving (tier 0) or returning (tier 2). Code 2 sends
     * action 1, unless a tier-0 main quest is above the player's level. Code 3 restarts the
     * dialogue. Code 4 sends action 4 and records the NPC in Database.questNpcId.
     */
    public final void onCommand(int option, int unused) {
        switch (option) {
            case 0:
                if (Game.menu.animation != null && !Game.menu.animation.isDone()) break;
                showNextLine();
                break;
            case 1: {
                if (Game.menu.animation != null && !Game.menu.animation.isDone()) break;
                Unit u = Unit.find(npcId, Unit.NPC);
                if (u != null) u.target = null;
                World.player.target = null;
                Button b = null;
                if (tier == 0) b = new Button(Strings.receiveQuestLabel, 3, this);
                else if (tier == 2) b = new Button(Strings.returnQuestLabel, 3, this);
                Game.closeMenus();
                Game.menuVisible = false;
                Game.menu.active = false;
                b.press();
                break;
            }
            case 2:
                if (tier == 0 && World.player.level < requiredLevel && kind == 0) {
                    Game.menu.hide();
                    Game.closeDialog();
                } else {
                    Game.menu.hide();
                    ActionSender.get().sendQuestAction((byte)1, id);
                    Game.closeDialog();
                    Game.showMessage(Strings.pleaseWait, true);
                }
                break;
            case 3:
                Game.closeDialog();
                Game.menu.hide();
                lineIndex = 0;
                showNextLine();
                break;
            case 4:
                Game.menu.hide();
                ActionSender.get().sendQuestAction((byte)4, id);
                Game.closeDialog();
                Game.showMessage(Strings.pleaseWait, true);
                Database.questNpcId = (short) npcId;
                break;
        }
    }

    /**
     * Resets lineIndex so the next dialogue starts at the first line. The quest NPC starts the
     * dialogue for tiers 0 and 2 and shows answer for tier 1. For tier 2 the alternate NPC altId
     * also shows answer.
     */
    public final void selectTarget(short targetId) {
        lineIndex = 0;
        if (npcId == targetId) {
            if (tier == 2 || tier == 0) {
                onCommand(0, 0);
            } else if (tier == 1) {
                Unit u = Unit.find(npcId, Unit.NPC);
                if (u != null) u.statusText = answer;
            }
        } else if (tier == 2 && altId == targetId) {
            Unit u = Unit.find(altId, Unit.NPC);
            if (u != null) u.statusText = answer;
        }
    }

    private void showNextLine() {
        if (Unit.find(npcId, Unit.NPC) == null) return;
        // Lines are rebuilt whenever the dialogue restarts at index 0. An under-level main quest
        // at tier 0 shows the prefix, the required level and "." (for level 10, the prefix
        // followed by "10.") in place of the quest text.
        if (lines == null || lineIndex == 0) {
            if (tier == 0 && World.player.level < requiredLevel && kind == 0) {
                lines = Fonts.split(new StringBuffer(String.valueOf(Strings.levelRequiredPrefix)).append(requiredLevel).append(".").toString(), ">");
            } else {
                lines = Fonts.split(text, ">");
            }
        }
        if (lines == null) return;
        // A line starting with "0" is spoken by the player, any other by the NPC.
        if (lines[lineIndex].trim().startsWith("0")) {
            Unit.find(npcId, Unit.NPC).target = null;
            EffectList buttons = new EffectList();
            buttons.add(buildNextButton());
            // Player lines are shown with the player's shipId and style 0, NPC lines with npcId
            // and style 2.
            Game.npcDialog.show(buttons, GameMidlet.substring(lines[lineIndex], 1, lines[lineIndex].length()), World.player.shipId, (byte)0, true, 0);
        } else {
            World.player.target = null;
            EffectList buttons = new EffectList();
            buttons.add(buildNextButton());
            Game.npcDialog.show(buttons, GameMidlet.substring(lines[lineIndex], 1, lines[lineIndex].length()), npcId, (byte)2, true, 0);
        }
        lineIndex++;
    }

    /**
     * Every line but the last gets code 0. The last gets code 4 for tier 2, otherwise code 2.
     * Example: with three lines, indices 0 and 1 advance and index 2 ends the dialogue.
     */
    private Button buildNextButton() {
        Button btn = null;
        if (lineIndex < lines.length - 1) {
            btn = new Button(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 0, this);
        } else if (tier == 2) {
            btn = new Button(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 4, this);
        } else {
            btn = new Button(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 2, this);
        }
        return btn;
    }

    public final Button getDefaultButton() {

        if (tier == 0) {
            return CommonButtons.defaultButton;
        } return CommonButtons.defaultButton;

    }

    /**
     * A null stream requests data type 7 instead. Otherwise it reads a short count of UTF names
     * and, with flag set, a version saved under "VerdataNamePotionquest". Read errors are ignored.
     */
    public static void readStringTable(DataInputStream in, boolean flag) {
        if (in == null) {
            ActionSender.get().requestData((byte)7);
            return;
        }
        try {
            short count = in.readShort();
            NameTables.potionQuestNames = new String[count];
            for (int i = 0; i < count; i++) {
                NameTables.potionQuestNames[i] = in.readUTF();
            }
            if (flag) {
                short ver = in.readShort();
                Repaint.saveVersion(ActionSender.questNameVersion = ver, "VerdataNamePotionquest");
            }
            in.close();
        } catch (Exception ex) {
        }
    }

    public short id;
    public String name;
    public String text;
    public String hint = "";
    public String title;
    public String answer;
    public EffectList entries = new EffectList("MainQuest.vecTypeQuest");
    public byte kind;
    public byte tier;
    public int npcId;
    public int altId = -32000;
    private int lineIndex = 0;
    public short requiredLevel;
    public short rank;
    private String[] lines;
}
