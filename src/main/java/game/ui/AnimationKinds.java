package game.ui;

/**
 * Frame rows of the spell animation (code 13, a sheet of 9 frames), one row per unit state as in
 * AnimTable.
 */
public final class AnimationKinds {
   /**
    * In row 2 (busy), the cast plays frames 3-8. In row 4 (leap), it plays all nine.
    */
   public static int[][] spellAnim = {{0, 1, 2}, {0, 1, 2}, {3, 4, 5, 6, 7, 8}, {8}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0}};
}
