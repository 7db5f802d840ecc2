/*
 * Counts a number of seconds down against GameContext.currentTime and formats the result as a
 * clock string. start sets the value and reference time, tick must be called repeatedly to
 * subtract the seconds that have passed, and draw or drawClock render the current value.
 */
package app.ui;

public final class Countdown
{
    public int seconds = 0;
    /**
     * Time at which the last whole second was counted; tick advances it by whole seconds so the
     * leftover milliseconds carry over.
     */
    private long lastTick = 0L;
    public String label = "";
    public byte state = 0;
    public int warning = 0;
    public int extra = 0;

    public final void start(int value)
    {
        this.seconds = value;
        this.lastTick = GameContext.currentTime;
    }

    public final void tick()
    {
        if (this.seconds > 0)
        {
            // After a gap of more than two seconds, all elapsed whole seconds are taken at once,
            // e.g. lastTick 0 and now 3500 takes 3 seconds and sets lastTick to 3000.
            if (GameContext.currentTime - this.lastTick > 2000L) {
                short s = (short)(int)((GameContext.currentTime - this.lastTick) / 1000L);
                this.seconds -= s;
                this.lastTick += s * 1000;
            }

            if (GameContext.currentTime - this.lastTick > 1000L) {
                this.seconds -= 1;
                this.lastTick += 1000L;
            }
        }
    }

    public final void draw(Graphics g, Fonts f, int x, int y, int u)
    {
        int i = 0;
        // A count that has passed below zero is shown as 0.
        if (this.seconds > 0)
            i = this.seconds;
        f.drawString(g, formatTime(i), x, y, 2);
    }

    public final void drawClock(Graphics g, Fonts f, int x, int y, int u)
    {
        // From one hour up, shows zero-padded hours and minutes, e.g. 3725 s is 62 minutes, drawn
        // as "01", ":", "02", with the colon shown for 20 of every 25 frames.
        if (this.seconds >= 3600) {
            int i = 0;
            String str = "";
            i = this.seconds / 60;
            str = "";

            int j = i / 60;
            int k = i % 60;

            str = j < 10 ? new StringBuffer().append("0").append(j).toString() : new StringBuffer().append(j).toString();

            f.drawString(g, str, x, y, 0);
            int i1 = f.stringWidth(str);
            if (GameContext.frameCount % 25 < 20) {
                f.drawString(g, ":", x + i1 + 1, y, 0);
            }

            str = k < 10 ? new StringBuffer().append("0").append(k).toString() : new StringBuffer().append(k).toString();

            f.drawString(g, str, x + i1 + 4, y, 0);
        }
        else {
            f.drawString(g, formatTime(this.seconds), x, y, 0);
        }
    }

    public static String formatTime(int totalSeconds)
    {
        String str = "";

        // From one hour up the result is hours and padded minutes with no seconds, e.g. 3725 gives
        // "1:02", and the colon becomes a space for 5 of every 25 frames.
        if (totalSeconds >= 3600) {
            int i = totalSeconds / 60;

            str = new StringBuffer().append(str).append(i / 60).toString();

            // blinking separator
            if (GameContext.frameCount % 25 < 20)
                str = new StringBuffer().append(str).append(":").toString();
            else {
                str = new StringBuffer().append(str).append(" ").toString();
            }

            str = i % 60 < 10 ? new StringBuffer().append(str).append("0").append(i % 60).toString() : new StringBuffer().append(str).append(i % 60).toString();
        }
        else {
            // Below one hour, minutes are padded to two digits: 59 gives "00:59", 125 gives
            // "02:05", 700 gives "11:40".
            str = totalSeconds < 60 ? new StringBuffer().append(str).append("00").toString() : totalSeconds < 600 ? new StringBuffer().append(str).append("0").append(totalSeconds / 60).toString() : new StringBuffer().append(str).append(totalSeconds / 60).toString();

            str = totalSeconds % 60 < 10 ? new StringBuffer().append(str).append(":0").append(totalSeconds % 60).toString() : new StringBuffer().append(str).append(":").append(totalSeconds % 60).toString();
        }

        return str;
    }
}
