package game.ui;

/**
 * The upgrade tables of data type 12.
 */
public final class UpgradeData {
   /**
    * Null until the tables are received or read back from storage. Tests wait on it.
    */
   public static UpgradeTable[] tables;
}
