package game.ui;

/**
 * Frame rows of a character sheet, one row per unit state (0 idle, 1 walk, 2 busy, 3 hurt,
 * 4 special, 5); each entry is a frame of the sheet. The tables are by animation code
 * (PlayerShip.setAnimation), each for a sheet of its own number of frames.
 */
public final class AnimTable {
   /** A sheet of 5 frames: 0-1 stand, 2-3 walk, 4 hurt. */
   public static int[][] standFrames = {{0, 0, 1, 1}, {2, 2, 3, 3}, {0, 1}, {4}, {0}, {0, 1}};
   /** Code 1, a sheet of 7 frames: a walk cycle. */
   public static int[][] moveFrames = {{0, 1}, {0, 1, 2, 3, 4, 5, 6}, {2, 3}, {6}, {0, 1, 2, 3, 4, 5, 6}, {0}};
   /** Code 2, a sheet of 8 frames: the swing is 4-7. */
   public static int[][] attackFrames = {{0, 1}, {0, 1, 2, 3}, {4, 5, 6, 7}, {7}, {4, 5, 6, 7}, {0}};
   /** Code 19, a sheet of 2 frames: channelling. */
   public static int[][] channelFrames = {{0, 1}, {0, 1}, {0, 1}, {1}, {0, 1}, {0}};
   /** Code 4, a sheet of 7 frames: hurt is 3-6. */
   public static int[][] hurtFrames = {{0}, {0, 1, 2}, {3, 4}, {3, 4, 5, 6}, {5, 6}, {0}};
   /** Any other code, a sheet of 5 frames. */
   public static int[][] defaultFrames = {{0}, {0, 1, 2, 3}, {4}, {4}, {0}, {0}};
}
