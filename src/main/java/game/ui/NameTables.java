package game.ui;

/**
 * The name table of data type 7.
 */
public final class NameTables {
   /**
    * Stays null until a table of that type is stored here.
    */
   public static String[] potionQuestNames;
}
