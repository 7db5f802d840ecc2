/*
 * Draws an item tooltip: a frame image, the inherited Item drawing and an overlay, plus an icon
 * with text lines beside it.
 */
package app.game;

public final class TooltipItem extends Item {
    /**
     * Arguments go to inherited fields: type becomes align, value becomes iconId and min becomes
     * iconX.
     */
    public TooltipItem(String name, byte type, short value, short min, byte font) {
        this.lines = null;
        this.name = name;
        this.align = type;
        this.iconId = value;
        this.iconX = min;
        this.font = font;
    }

    public final void draw(Graphics g, int x, int y, int width) {
        g.drawImage(BaseElement.frameImage, x, y, 3);

        super.draw(g, x, y, width);

        drawOverlay(g, x, y, 3);
    }

    /**
     * The icon's 20x20 region is drawn 4 pixels in from the corner, with text 30 pixels in.
     * Several lines start at y + 4 and step 13 pixels, so the third line sits at y + 30, while a
     * single line is drawn at y + 8.
     */
    public final void drawLines(Graphics g, int x, int y) {
        Icon icon = getIcon();
        if (icon != null && icon.image != null) {
            g.drawRegion(icon.image, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }
        if (lines != null) {
            if (lines.length != 1) {
                int lineY = y + 4;
                for (int i = 0; i < lines.length; i++) {
                    BaseElement.drawString(g, lines[i], x + 30, lineY, 0, font);
                    lineY += 13;
                }

            } else {
                BaseElement.drawString(g, lines[0], x + 30, y + 4 + 4, 0, font);
            }
        }
    }

    public String[] lines;
    public int lineWidth;
    public int lineHeight;
    public int padding;
}
