package game.ui;

import java.util.Random;

/**
 * Integer maths for the game: random numbers, and trigonometry in degrees with results scaled
 * by 1024.
 */
public final class MathUtil {
   private static Random random = new Random();
   /** sin of 0..90 degrees, times 1024. */
   private static final short[] SINES = {0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248,
         265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573,
         587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828,
         839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984,
         989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};

   public static int abs(int value) {
      return value < 0 ? -value : value;
   }

   /** 0 .. n-1. */
   public static int randomBelow(int n) {
      // The mask clears the sign bit, so the remainder is never negative. n must be above 0,
      // because % by 0 throws ArithmeticException.
      return (random.nextInt() & 0x7FFFFFFF) % n;
   }

   /** lo .. hi, both included. */
   public static int randomBetween(int lo, int hi) {
      // Needs hi >= lo.
      return lo + randomBelow(hi - lo + 1);
   }

   /** -n .. n. */
   public static int randomSpread(int n) {
      return randomBetween(-n, n);
   }

   /** An angle wrapped into 0..359. */
   public static int normalize(int degrees) {
      degrees %= 360;
      // Java's % keeps the sign of the dividend, so -30 stays -30 here and becomes 330.
      return degrees < 0 ? degrees + 360 : degrees;
   }

   public static int sin(int degrees) {
      degrees = normalize(degrees);
      // Other quadrants mirror the 0..90 table. For example, sin(210) = -SINES[30] = -512.
      if (degrees <= 90) {
         return SINES[degrees];
      } else if (degrees <= 180) {
         return SINES[180 - degrees];
      } else if (degrees <= 270) {
         return -SINES[degrees - 180];
      }
      return -SINES[360 - degrees];
   }

   public static int cos(int degrees) {
      return sin(degrees + 90);
   }

   /** The angle 0..359 of the vector (dx, dy): 0 along +x, 90 along +y. */
   public static int atan2(int dx, int dy) {
      if (dx == 0 && dy == 0) {
         return 0;
      }
      int ax = abs(dx);
      int ay = abs(dy);
      int angle = 0;
      // The first octant by search in the sine table: the angle whose tangent is the smaller over
      // the larger component.
      int small = ax < ay ? ax : ay;
      int large = ax < ay ? ay : ax;
      // Steps up while tan(angle+1) <= small/large, keeping the largest whole angle not past it.
      // For (1,1) that is 45. The long products avoid int overflow for large components.
      while (angle < 45 && (long) SINES[angle + 1] * large <= (long) SINES[90 - angle - 1] * small) {
         angle++;
      }
      if (ay > ax) {
         angle = 90 - angle;
      }
      if (dx < 0) {
         angle = 180 - angle;
      }
      // A negative dy mirrors the angle below the x axis. For example, (1,-1) gives 315.
      return normalize(dy < 0 ? -angle : angle);
   }
}
