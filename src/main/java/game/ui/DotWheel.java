/*
 * Draws a filled square whose colour depends on a count, with a trail of small dots that travel
 * round its edges as Game.frameCounter advances. Two passes place the dots, both timed by a lap of
 * four times extent. The first pass covers the top and right edges and the second the left and
 * bottom edges. variantIndex is shared by both passes and by triangleWave. Counts of 11 and above
 * use a longer eight-dot trail and a background that cycles through five colour rows.
 */
package game.ui;

public final class DotWheel
{

    public DotWheel()
    {
        speed = 1;
        // Each row holds seven colours: entries 0 to 5 shade the dots from the head of the trail
        // backwards, and entry 6 fills the square.
        colorSets = new int[][] {
            {
                -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336
            }, {
                -14092490, -14092490, -14295246, -14295246, -14563796, -14563796, -14247637
            }, {
                -4947201, -4947201, -5801491, -5801491, -6656038, -6656038, -8562000
            }, {
                -197061, -197061, -1512905, -1512905, -2828750, -2828750, -5592279
            }, {
                -654281, -654281, -2030541, -2030541, -3472338, -3472338, -5504217
            }, {
                -14944764, -14944764, -654281, -654281, -1, -1, -1052689
            }, {
                -14944764, -14944764, -654281, -14092490, -1, -1, -1052689
            }, {
                -14944764, -14944764, -654281, -14092490, -4947201, -1, -1052689
            }
        };
        // Eight dot sizes used when count is 11 or more; the two leading dots are size 2.
        outerSizes = new int[] {
            2, 2, 1, 1, 1, 1, 1, 1
        };
        variantIndex = 0;
        colorIndex = 0;
    }

    public final void draw(int originX, int originY, int count, int extent, Graphics canvas, int inset, boolean large)
    {
        if (count <= 0)
        {
            return;
        }
        int level = count;
        // Counts map to colour rows in two bands: 1-2 give 0, 3-5 give 1, 6-8 give 2, 9 gives 3
        // and 10 gives 4. Counts 11 to 14 reuse rows 1 to 4, and 15 or more give 5. For example,
        // 12 first passes the level <= 12 test and selects row 2.
        colorIndex = count <= 2 ? 0 : level <= 5 ? 1 : level <= 8 ? 2 : level <= 9 ? 3 : level <= 10 ? 4 : level <= 11 ? 1 : level <= 12 ? 2 : level <= 13 ? 3 : level <= 14 ? 4 : 5;
        int cx = extent;
        int row = colorIndex;
        if (count >= 11)
        {
            // Moves to the next colour row every six frames and cycles through rows 0 to 4, so
            // high counts get a changing background.
            canvas.setColor(colorSets[Game.frameCounter / 6 % 5][6]);
            canvas.fillRect(originX - extent / 2 - inset, originY - extent / 2 - inset, extent, extent);
        } else
        {
            canvas.setColor(colorSets[row][6]);
            canvas.fillRect(originX - extent / 2 - inset, originY - extent / 2 - inset, extent, extent);
        }
        int sizes[];
        if (count >= 11)
        {
            sizes = outerSizes;
        } else
        {
            sizes = innerSizes;
        }
        // Each dot index delays its dot by speed frames, so dot 0 leads and later dots trail. With
        // extent 10, variantIndex 0, speed 1 and frameCounter 95, dot 0 has phase 15, so dx is 10
        // and triangleWave gives 5: the dot sits halfway down the right edge.
        for (int dot = 0; dot < sizes.length; dot++)
        {
            int tick = Game.frameCounter - dot * speed;
            int phase;
            int dx;
            // Within a lap, phases below extent move the dot along the top edge and the next
            // extent holds it on the right edge. The second half of the lap returns -1, so this
            // pass skips the dot; a negative phase also gives -1.
            if ((dx = (phase = (tick + variantIndex) % (extent * 4)) >= 0 && phase < extent ? phase % extent : extent <= phase && phase < extent << 1 ? extent : -1) != -1)
            {
                int offX = originX - cx / 2 + dx;
                int offY = originY - cx / 2 + triangleWave(Game.frameCounter - dot * speed, extent);
                int shade = dot;
                // Dots past index 5 reuse the last dot shade, because entry 6 of each row is the
                // fill colour.
                if (dot > 5)
                {
                    shade = 5;
                }
                canvas.setColor(colorSets[row][shade]);
                int sz = sizes[dot];
                int inset2 = 0;
                // dx never exceeds extent, so every size-2 dot in this pass moves down one pixel.
                if (dx <= cx && sz == 2)
                {
                    inset2 = 1;
                }
                canvas.drawRect(offX - sz / 2 - inset, offY - sz / 2 - inset + inset2, sz, sz);
            }
        }

        // Runs the same lap shifted forward by extent, covering the left edge and then the bottom
        // edge during the half that the first pass skips.
        for (int dot = 0; dot < sizes.length; dot++)
        {
            int tick = Game.frameCounter + cx - dot * speed;
            int indicator;
            if ((indicator = (tick + variantIndex) % (extent * 4)) >= extent && indicator < extent << 1)
            {
                indicator = 0;
            } else
            {
                // In the third quarter of the lap the dot runs along the bottom edge at phase %
                // extent.
                if (indicator >= extent << 1 && indicator < extent * 3)
                    indicator = extent - (extent - indicator % extent);
                else
                {
                    // the phase offset flips between 0 and half a lap
                    if (variantIndex == 0)
                    {
                        // The toggled value takes effect at once, so later dots in this pass and
                        // every later triangleWave call compute their phase with the new offset.
                        variantIndex = extent << 1;
                    } else
                    {
                        variantIndex = 0;
                    }
                    indicator = -1;
                }
            }
            if (indicator != -1)
            {
                int px = originX - cx / 2 + indicator;
                int py = originY - cx / 2 + triangleWave(Game.frameCounter + cx - dot * speed, extent);
                int shade = dot;
                if (dot > 5)
                {
                    shade = 5;
                }
                canvas.setColor(colorSets[row][shade]);
                int sz = sizes[dot];
                int inset2 = 0;
                // Only dots on the left edge, where indicator is 0, get the one-pixel shift, here
                // to the right.
                if (indicator == 0 && sz == 2)
                {
                    inset2 = 1;
                }
                canvas.drawRect(px - sz / 2 - inset + inset2, py - sz / 2 - inset, sz, sz);
            }
        }

    }

    /**
     * Gives the vertical offset for a tick: 0 in the first quarter of the lap, rising to dim in
     * the second, dim in the third and falling in the fourth. With dim 10 and variantIndex 0, tick
     * 15 gives 5, tick 25 gives 10 and tick 35 gives 10 - 5 = 5.
     */
    private int triangleWave(int tick, int dim)
    {
        int phase;
        if ((phase = (tick + variantIndex) % (dim * 4)) >= 0 && phase < dim)
        {
            return 0;
        }
        if (dim <= phase && phase < dim << 1)
        {
            return phase % dim;
        }
        if (dim << 1 <= phase && phase < dim * 3)
        {
            return dim;
        } else
        {
            return dim - phase % dim;
        }
    }

    /**
     * Frames of delay between consecutive dots in the trail.
     */
    private int speed;
    private int colorSets[][];
    /**
     * Six dot sizes used for counts up to 10; only the leading dot is size 2.
     */
    private int innerSizes[] = {
        2, 1, 1, 1, 1, 1
    };
    private int outerSizes[];
    /**
     * Phase offset added to every lap computation; draw only ever sets it to 0 or 2 * extent.
     */
    private int variantIndex;
    private int colorIndex;
}
