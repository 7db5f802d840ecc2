package game.ui;

/**
 * Frame rows of a character sheet, one row per unit state (0 idle, 1 walk, 2 busy, 3 hurt,
 * 4 special, 5); each entry is a frame of the sheet.
 */
public final class AnimTable {
   /** A sheet of 5 frames: 0-1 stand, 2-3 walk, 4 hurt. */
   public static int[][] standFrames = {{0, 0, 1, 1}, {2, 2, 3, 3}, {0, 1}, {4}, {0}, {0, 1}};
}
