package game.ui;

/**
 * The state of the world the server has sent: the units on the map; the compared
 * value of the item tooltips; the tutorial's checkpoint and its live steps.
 */
public final class GameState {
   /**
    * The map ticks, draws and hit-tests these in list order.
    */
   public static EffectList units = new EffectList("GameState.units");
   /** The level an item tooltip is compared with: the equipped item's bonus, or 0 for none. */
   public static int comparedBonus;
   /** Tutorial checkpoint, kept in the record store (Repaint); -1: no tutorial (declined or done). */
   public static int tutorialState = -1;
   /** The live tutorial steps: the game updates and paints them, and drops them once finished. */
   public static EffectList tutorialSteps = new EffectList("GameState.tutorialSteps");
   /**
    * The tutorial hook (TutorialStep.handleMenuResult) the game calls once no step is live: 1 a
    * menu opened (confirmed), 2 a menu closed, step 8 ended or the checkpoint is to resume; 0 none.
    */
   public static int menuResult;

   public static void addTutorialStep(int step, int variant) {
      tutorialSteps.add(new TutorialStep(step, variant));
   }
}
