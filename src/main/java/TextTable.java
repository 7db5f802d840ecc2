/**
 * Holds a names array, a count and a selected index starting at -1.
 */
public final class TextTable {
    public String[] names;
    public int count;
    public int selectedIndex = -1;
}
