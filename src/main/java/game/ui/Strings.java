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
   public static String countPrefix = "x";
   public static String questKindMain = "Main quest";
   public static String questKindDaily = "Daily quest";
   public static String questKindEvent = "Event quest";
   public static String questKindSide = "Side quest";
   public static String receiveQuestLabel = "Accept";
   public static String returnQuestLabel = "Hand in";
   public static String pleaseWait = "Please wait...";
   public static String levelRequiredPrefix = "0Come back when you are level ";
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
   public static String channelWorld = "World";
   public static String channelSystem = "System";
   public static String channelClan = "Clan";
   /** The notice tab: its strip name and its title. */
   public static String noticeSender = "Notices";
   public static String noticeTitle = "Notice";
   public static String logTitle = "Log";
   public static String justNow = "now";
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
   public static String filledSuffix = " saved";
   public static String clearedSuffix = " put on";
   public static String saveSetLabel = "Save ";
   public static String applySetLabel = "Wear ";
   public static String noSetSuffix = " is not saved yet";
}
