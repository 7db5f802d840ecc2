/*
 * Makes a short random dip in offset. On a 0 from MathUtil.random(50) it starts with velocity -2
 * to -4, which rises by one each call, and resets offset once it turns positive.
 */
package app.ui;

public final class Sway {
    public int offset;
    private int velocity;
    private boolean swaying = false;

    public final void sway() {
        if (offset == 0) {
            if (MathUtil.random(50) == 0) {
                velocity = -MathUtil.randomBetween(2, 4);
                swaying = true;
            }
        } else if (offset > 0) {
            swaying = false;
            velocity = 0;
            offset = 0;
        }
        if ((swaying) || (offset != 0)) {
            offset += velocity;
        }
        ++velocity;
    }
}
