package game.ui;

/**
 * Prebuilt command buttons: the HUD's menu button, and on Game.commands the commands of the notice
 * dialogs (Message.openMenu), one set per kind. Pressing one answers the notice that is open.
 */
public final class CommonButtons extends BaseElement {
   /** The shared default soft key: the HUD's menu button, which opens the game's menu. */
   public static Button defaultButton;
   /** Command ids: the accepting command of each kind, reply, refuse and details. */
   public static final int ACCEPT = 20;
   /**
    * Several buttons share ACCEPT; the open notice's id and type tell the server which kind of
    * accept it is.
    */
   public static final int REPLY = 21;
   public static final int REFUSE = 22;
   public static final int DETAILS = 23;
   public Button acceptRequest = new Button(Strings.acceptLabel, ACCEPT, this);
   public Button acceptInvite = new Button(Strings.joinLabel, ACCEPT, this);
   public Button reply = new Button(Strings.replyLabel, REPLY, this);
   public Button acceptChallenge = new Button(Strings.fightLabel, ACCEPT, this);
   public Button acceptOffer = new Button(Strings.tradeLabel, ACCEPT, this);
   public Button viewNotice = new Button(Strings.okLabel, ACCEPT, this);
   public Button acceptJoin = new Button(Strings.allowLabel, ACCEPT, this);
   public Button confirm = new Button(Strings.confirmLabel, ACCEPT, this);
   public Button refuse = new Button(Strings.refuseLabel, REFUSE, this);
   public Button cancel = new Button(Strings.cancelLabel, CANCEL, this);
   /** The notice whose dialog is open. */
   public Message notice;

   /** Opens the notice's dialog; its commands answer it. */
   public final void open(Message msg) {
      this.notice = msg;
      msg.openMenu();
   }

   /**
    * Accept and refuse send the answer to the server and the notice goes; reply opens the chat
    * with the sender; details shows what a challenge is about; cancel leaves the notice.
    */
   public final void onCommand(int command, int value) {
      Message msg = this.notice;
      if (msg == null) {
         return;
      }
      switch (command) {
         case ACCEPT :
         case REFUSE :
            // Accept sends 1 and refuse sends 0 for the notice's uid and type.
            ActionSender.get().replyNotice(msg.uid, msg.type, command == ACCEPT ? (byte) 1 : (byte) 0);
            // The notice leaves the inbox and is forgotten, so a second press finds no notice and
            // does nothing.
            Database.messages.remove(msg);
            this.notice = null;
            Hud.refresh();
            break;
         case REPLY :
            Game.chatScreen.showMessage(msg.name, "", "", (byte) 0, true);
            Game.chatScreen.setParent(Game.currentScreen);
            break;
         // Details leaves the notice open, so the fight button in its options answers this same
         // notice with ACCEPT.
         case DETAILS :
            EffectList options = new EffectList();
            options.add(this.acceptChallenge);
            options.add(this.cancel);
            Game.showMenu(msg.detail, options, true);
            break;
         // Any other command, cancel's included, forgets the notice without answering it, and it
         // stays in the inbox.
         default :
            this.notice = null;
      }
   }
}
