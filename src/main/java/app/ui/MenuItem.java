/*
 * A menu entry that draws itself over a background image with an overlay on top. drawLines puts
 * the 20x20 icon at the left and its label rows beside it: a single label sits 8 px down, while
 * several labels start 4 px down and are spaced 13 px apart.
 */
package app.ui;

public final class MenuItem extends Item
{
    public String[] labels = null;
    public int fontSize;
    public int color;

    public int rank;

    public MenuItem(String itemTitle, byte type, short id, short count, byte style)
    {
        this.title = itemTitle;
        this.itemType = type;
        this.itemId = id;
        this.amount = count;
        this.textStyle = style;
    }

    public final void drawItem(Graphics g, int x, int y, int flags)
    {
        g.drawImage(ItemRenderer.itemBackground, x, y, 3);
        super.drawItem(g, x, y, flags);
        drawOverlay(g, x, y, 3);
    }

    public final void drawLines(Graphics g, int x, int y)
    {
        Sprite icon;
        if (((icon = getIcon()) != null) && (icon.image != null)) {
            g.drawRegion(icon.image, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }

        if (this.labels != null) {
            if (this.labels.length == 1) {
                drawText(g, this.labels[0], x + 30, y + 4 + 4, 0, this.textStyle);
            }
            else {
                y += 4;
                for (int i = 0; i < this.labels.length; i++) {
                    drawText(g, this.labels[i], x + 30, y, 0, this.textStyle);
                    y += 13;
                }
            }
        }
    }
}
