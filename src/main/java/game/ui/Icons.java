package game.ui;

/**
 * Command buttons of notices that are not one kind's answer: "Details" of a challenge.
 */
public final class Icons {
   /**
    * This is built when the class loads, so Strings and Game.commands must already be set.
    */
   public static Button detailCommand = new Button(Strings.detailsLabel, CommonButtons.DETAILS, Game.commands);
}
