/*
 * Holds the texts the screens draw, each as a public static field that is not final, so any code
 * can replace one at run time. A screen that reads a text while it is being built keeps the old
 * value: Stage reads optionsTitle and the page titles in its constructor, and TextInput creates
 * its commands from sendLabel and cancelLabel when it is made. Single texts are joined to names
 * and numbers where they are used, so several prefixes and suffixes carry their own leading or
 * trailing space. The arrays are read by index, so the order of their entries is part of what they
 * mean.
 */
package game.ui;

/**
 * The game's texts.
 */
public final class Strings {
   public static String selectTitle = "Pick a number";
   public static String useTitle = "Use on";
   public static String okLabel = "OK";
   public static String cancelLabel = "Cancel";
   public static String menuLabel = "Menu";
   public static String optionsTitle = "Options";
   public static String gridLabel = "Numbers";
   public static String itemsLabel = "Items";
   public static String closeLabel = "Close";
   public static String chooseLabel = "Choose";
   public static String infoLabel = "Info";
   public static String useLabel = "Use";
   public static String moveLabel = "Move";
   public static String dropLabel = "Drop";
   public static String takeLabel = "Take";
   /**
    * Put in front of a count, so a stack of 3 reads "x3".
    */
   public static String countPrefix = "x";
   public static String questKindMain = "Main quest";
   public static String questKindDaily = "Daily quest";
   public static String questKindEvent = "Event quest";
   public static String questKindSide = "Side quest";
   public static String receiveQuestLabel = "Accept";
   public static String returnQuestLabel = "Hand in";
   public static String pleaseWait = "Please wait...";
   public static String levelRequiredPrefix = "2Come back when you are level ";
   public static String nextLabel = "Next";
   public static String connecting = "Connecting...";
   public static String connectFailed = "Could not connect to the server.";
   public static String connectTimeout = "The server did not answer.";
   public static String connectionLost = "Connection lost.";
   public static String chatLabel = "Chat";
   public static String colorsLabel = "Chat colours";
   public static String chatTitle = "Say";
   public static String sendLabel = "Send";
   public static String typeHint = "Tap to write";
   /**
    * The names of the chat channels.
    */
   public static String channelWorld = "World";
   public static String channelSystem = "System";
   public static String channelClan = "Clan";
   /** The notice tab: its strip name and its title. */
   public static String noticeSender = "Notices";
   public static String noticeTitle = "Notice";
   public static String logTitle = "Log";
   public static String justNow = "now";
   /**
    * Together with justNow, these are the parts of a relative time. They begin with a space, so a
    * number put in front of them reads "5 min ago" or "2 h ago".
    */
   public static String minutesAgo = " min ago";
   public static String hoursAgo = " h ago";
   /** The item pages (ItemPanel): tab titles by kind 0..6, buttons and texts. */
   public static String[] pageTitles = {"Arms", "Armor", "Goods", "Mine", "Gold", "Pets", "Rare"};
   public static String priceText = "Compare";
   public static String backLabel = "Back";
   public static String equipLabel = "Equip";
   public static String upgradeLabel = "Upgrade";
   public static String dismissLabel = "Dismiss";
   public static String buyLabel = "Buy";
   public static String sellLabel = "Sell";
   public static String notEnoughGold = "Only equipment can be upgraded.";
   public static String coinsLabel = "Price";
   /** Status of an own entry (Item.category 0..4). */
   public static String[] categoryNames = {"Ready", "On sale", "Equipped", "Expired", "Returned"};
   public static String emptyMessage = "Nothing here yet";
   public static String bonusPrefix = "Level +";
   public static String compareLabel = "Against equipped: ";
   /** Equipment sets (SlotSet) by tier, and the option rows and toasts about them. */
   public static String[] slotNames = {"Set A", "Set B"};
   /**
    * These join with the set names from either side: saveSetLabel + "Set A" gives "Save Set A",
    * "Set A" + filledSuffix gives "Set A saved", and "Set B" + noSetSuffix gives "Set B is not
    * saved yet".
    */
   public static String filledSuffix = " saved";
   public static String clearedSuffix = " put on";
   public static String saveSetLabel = "Save ";
   public static String applySetLabel = "Wear ";
   public static String noSetSuffix = " is not saved yet";
   /** The game menu (MenuScreen): its HUD button, its rows. */
   public static String gameMenuLabel = "Game";
   public static String bagLabel = "Bag";
   public static String wornLabel = "Worn";
   /** The tutorial: the question's answers, the notice it posts to the chat, its hints by index. */
   public static String confirm = "Yes";
   public static String decline = "No";
   public static String noticeText = "Your first notice: news from the server arrives in the chat.";
   /**
    * The hints are read by position, so inserting or removing an entry shifts every hint after it.
    * Several hints come in neighbouring pairs, one worded for keys and one for touch, such as 6
    * and 7 or 21 and 22. Indexes 11, 16 and 35 are empty.
    */
   public static String[] tutorial = {
      "Welcome, hero! A land of monsters and treasure awaits you.",
      "Would you like a short tutorial?",
      "Your bag and gear open from up here. Tap or press OK to go on.",
      "The Menu button opens the options.",
      "Press the right soft key to open them now.",
      "Tap Menu to open them now.",
      "Walk with the arrow keys. Press OK to go on.",
      "Tap the ground to walk there. Tap to go on.",
      "Tap the map to walk there, and tap a hint to go on.",
      "Short messages show up at the top of the screen.",
      "Short messages show up here, top right.",
      "",
      "The 0 key opens your game menu: bag and gear.",
      "This button opens your game menu: bag and gear.",
      "Answers from the server show down here. Now close the options.",
      "Answers from the server show down here. Now close the options.",
      "",
      "Up and down pick a row of the options; OK uses it.",
      "This Menu button opens the options any time.",
      "Walk up to this monster with the arrow keys.",
      "Tap next to this monster to walk up to it.",
      "Well done! Press 0 to open your game menu.",
      "Well done! Tap Game to open your game menu.",
      "Bag shows the items you carry.",
      "This is your gold.",
      "Numbers asks the server for the number grid.",
      "Choose opens the selected row.",
      "Close the game menu, then open it again.",
      "Put on an item first: choose it on a trading page and press Equip.",
      "Then open your game menu again here.",
      "Worn lists the items you have on.",
      "Close the game menu now.",
      "Good. Open the game menu once more.",
      "Chat opens the chat window.",
      "The items of the selected row show in this space.",
      "",
      "Items asks the server for the items you can choose from.",
      "Items stand in a grid here.",
      "Right, or a tap, selects the next one.",
      "Close the game menu when you are done.",
      "Options opens the options window from here too.",
      "This is you. Have fun!",
      "Walk up to people to talk to them and get quests.",
      "Open Chat from the options to talk to other players.",
      "That was the tutorial. Good luck, hero!"};
   /** Notices: what a blocked request leaves in the chat, by category (2..5), after its sender. */
   public static String[] blockedNotices = {"", "", " sent a friend request, which you block.",
         " sent an invite, which you block.", " made an offer, which you block.",
         " challenged you, which you block."};
   public static String serverName = "Server";
   public static String requestSuffix = "wants to be your friend.";
   public static String inviteSuffix = " invites you to join the party.";
   public static String replyPrefix = "Message from";
   /** Challenge texts for GameMidlet.format: {0} the sender, {1} the rounds. */
   public static String challengeFormatSpecial = "{0} challenges you to a ranked duel of {1} rounds!";
   public static String challengeFormat = "{0} challenges you to a duel of {1} rounds.";
   public static String offerSuffix = "offers you a trade.";
   public static String joinSuffix = " asks to join your party.";
   public static String confirmSuffix = " asks you to confirm.";
   /**
    * The heading of each kind of request, shown with the action labels that follow.
    */
   public static String friendTypeName = "Friend request";
   public static String partyTypeName = "Party invite";
   public static String chatTypeName = "Private message";
   public static String otherTypeName = "Notice";
   public static String acceptLabel = "Accept";
   public static String joinLabel = "Join";
   public static String replyLabel = "Reply";
   public static String fightLabel = "Fight";
   public static String tradeLabel = "Trade";
   public static String allowLabel = "Allow";
   public static String confirmLabel = "Confirm";
   public static String refuseLabel = "Refuse";
   public static String detailsLabel = "Details";
   /**
    * Begins with a space so that it follows a count, as in "3 new".
    */
   public static String newSuffix = " new";
   public static String moreLabel = "More";
   /** The skills an avatar announces (Actor.startSkill). */
   public static String primarySkill = "Power Strike";
   public static String secondarySkill = "Whirlwind";
}
