package game.ui;
public final class GridFactory {
    // The second argument is not used; every row holds two entries.
    public static int[][] newGrid(int rows, int columns) {
        // Each row is a pair of ints, whatever columns says.
        int[][] grid = new int[rows][2];
        return grid;
    }
}
