/*
 * A quest offered by an NPC that drives a line-by-line conversation and sends quest actions to the
 * server. onStepDone starts the talk or sets a status hint on the owner or target NPC;
 * showNextLine shows one line of bodyText through Engine.npcDialog with a button created by
 * createNextButton. That button calls back into onAction with action 0 (next line), 2 (finish) or
 * 4 (deliver), and action 3 restarts from the first line. loadStrings fills the shared potion
 * quest names.
 */
import com.silvershield.onepiece.GameMidlet;

import java.io.DataInputStream;

public final class Quest extends BaseElement {
   public byte typeId;
   public byte kind;
   public int ownerId;
   /**
    * NPC that a kind 2 quest delivers to; onStepDone shows hintText over it when the player
    * reaches it.
    */
   public int targetId = -32000;
   public short questId;
   public short rewardId;
   public short maxLevel;
   public String titleText;
   public String bodyText;
   public String hintText;
   private String[] dialogLines;
   public String label;
   public String extraText = "";
   public EffectList typeQuests = new EffectList("MainQuest.vecTypeQuest");
   /**
    * Index of the next dialog line; 0 makes showNextLine split the text again.
    */
   private int lineIndex = 0;

   public Quest(short questId) {
      this.questId = questId;
   }

   /**
    * Linear scan of Database.quests by questId; null when no quest matches, and the first match
    * wins for duplicates.
    */
   public static Quest findById(short questId) {
      for(int i = 0; i < Database.quests.size(); ++i) {
         Quest quest;
         if ((quest = (Quest)Database.quests.get(i)).questId == questId) {
            return quest;
         }
      }

      return null;
   }

   /**
    * typeId 0 is the main label, 2 the side label, 3 the daily label; any other value, including
    * 1, gets the extra label.
    */
   public final String getTypeLabel() {
      if (this.typeId == 0) {
         return Strings.mainQuestType;
      } else if (this.typeId == 2) {
         return Strings.sideQuestType;
      } else {
         return this.typeId == 3 ? Strings.dailyQuestType : Strings.extraQuestType;
      }
   }

   public final void onAction(int action, int value) {
      switch(action) {
      case 0:
         // Ignores the press while the dialog's animation is still running, so a line cannot be
         // skipped before it finishes.
         if (Engine.dialog.animation != null && !Engine.dialog.animation.isFinished()) {
            return;
         }

         this.showNextLine();
         break;
      case 1:
         if (Engine.dialog.animation != null && !Engine.dialog.animation.isFinished()) {
            return;
         }

         // Clears both speech bubbles before closing menus and the dialog and running a button
         // with action 3 on this quest, which restarts the talk from the first line.
         Actor actor;
         if ((actor = Actor.find(this.ownerId, (byte)2)) != null) {
            actor.chatBubble = null;
         }

         Game.player.chatBubble = null;
         Button button = null;
         if (this.kind == 0) {
            button = new Button(Strings.questTalkLabel, 3, this);
         } else if (this.kind == 2) {
            button = new Button(Strings.questDeliverLabel, 3, this);
         }

         Engine.closeMenus();
         Engine.menuOpen = false;
         Engine.dialog.visible = false;
         button.perform();
         break;
      case 2:
         // A main quest of kind 0 that the player is too low for only closes the dialog, since the
         // text shown was the level requirement rather than the quest.
         if (this.kind == 0 && Game.player.level < this.maxLevel && this.typeId == 0) {
            Engine.dialog.close();
            Engine.hideDialog();
            break;
         }

         Engine.dialog.close();
         ActionSender.getInstance().sendQuestAction((byte)1, this.questId);
         Engine.hideDialog();
         Engine.showWaiting(Strings.waitingText, true);
         break;
      case 3:
         Engine.hideDialog();
         Engine.dialog.close();
         this.lineIndex = 0;
         this.showNextLine();
         break;
      case 4:
         Engine.dialog.close();
         ActionSender.getInstance().sendQuestAction((byte)4, this.questId);
         Engine.hideDialog();
         Engine.showWaiting(Strings.waitingText, true);
         // Remembers the quest owner so the server's reply can be matched to this NPC.
         Database.questNpcId = (short)this.ownerId;
      }

   }

   /**
    * Resets the talk and reacts only when npcId is the owner, or the target of a delivery quest
    * (kind 2). Kinds 0 and 2 start the dialog at the owner, kind 1 shows hintText over it.
    */
   public final void onStepDone(short npcId) {
      this.lineIndex = 0;
      Actor actor;
      if (this.ownerId == npcId) {
         if (this.kind == 2 || this.kind == 0) {
            this.onAction(0, 0);
         } else if (this.kind == 1 && (actor = Actor.find(this.ownerId, (byte)2)) != null) {
            actor.statusText = this.hintText;
         }
      } else if (this.kind == 2 && this.targetId == npcId && (actor = Actor.find(this.targetId, (byte)2)) != null) {
         actor.statusText = this.hintText;
      }

   }

   private void showNextLine() {
      Actor actor;
      // Nothing is shown when the owner NPC cannot be found on the map.
      if ((actor = Actor.find(this.ownerId, (byte)2)) == null) {
         return;
      } else {
         // Lines are split again each time a talk starts; the level-required text takes the place
         // of the body text while the player is too low.
         if (this.dialogLines == null || this.lineIndex == 0) {
            if (this.kind == 0 && Game.player.level < this.maxLevel && this.typeId == 0) {
               this.dialogLines = Fonts.split((new StringBuffer(String.valueOf(Strings.levelRequiredText))).append(this.maxLevel).append(".").toString(), ">");
            } else {
               this.dialogLines = Fonts.split(this.bodyText, ">");
            }
         }

         if (this.dialogLines == null) {
            return;
         } else {
            // a line starting with "0" is spoken by the player, otherwise by the quest owner
            if (this.dialogLines[this.lineIndex].trim().startsWith("0")) {
               actor.chatBubble = null;
               EffectList buttons;
               (buttons = new EffectList()).add(this.createNextButton());
               String line = this.dialogLines[this.lineIndex];
               Engine.npcDialog.show(buttons, GameMidlet.substring(line, 1, line.length()), Game.player.charId, (byte)0, true, 0);
            } else {
               Game.player.chatBubble = null;
               EffectList buttons;
               (buttons = new EffectList()).add(this.createNextButton());
               String line = this.dialogLines[this.lineIndex];
               Engine.npcDialog.show(buttons, GameMidlet.substring(line, 1, line.length()), this.ownerId, (byte)2, true, 0);
            }

            // Advanced after the button is built, so createNextButton sees the index of the line
            // now on screen.
            ++this.lineIndex;
         }
      }
   }

   private Button createNextButton() {
      Button button;
      if (this.lineIndex < this.dialogLines.length - 1) {
         button = new Button((new StringBuffer(String.valueOf(Strings.nextLabel))).append(" >>").toString(), 0, this);
      } else if (this.kind == 2) {
         button = new Button((new StringBuffer(String.valueOf(Strings.nextLabel))).append(" >>").toString(), 4, this);
      } else {
         button = new Button((new StringBuffer(String.valueOf(Strings.nextLabel))).append(" >>").toString(), 2, this);
      }

      return button;
   }

   public final Button getDefaultButton() {
      return this.kind == 0 ? MenuButtons.back : MenuButtons.back;
   }

   /**
    * With a null stream, requests data type 7 instead. Otherwise replaces
    * GameData.potionQuestNames with a counted list of UTF strings, then reads the version when
    * asked; read errors are ignored.
    */
   public static void loadStrings(DataInputStream stream, boolean saveVersion) {
      if (stream == null) {
         ActionSender.getInstance().requestData((byte)7);
      } else {
         try {
            short count;
            GameData.potionQuestNames = new String[count = stream.readShort()];

            for(int i = 0; i < count; ++i) {
               GameData.potionQuestNames[i] = stream.readUTF();
            }

            if (saveVersion) {
               Repaint.saveVersion(ActionSender.potionQuestVersion = stream.readShort(), "VerdataNamePotionquest");
            }

            stream.close();
         } catch (Exception e) {
         }

      }
   }
}
