/*
 * Counts a number of seconds down against Game.currentTime and renders what is left. setSeconds
 * anchors lastTick, and decay must then be called repeatedly to move seconds down. The formatters
 * give "MM:SS" below an hour and hours with minutes from an hour up, with the separator blinking
 * by frame.
 */
package game.ui;

public final class Countdown {

    public final void setSeconds(int sec) {
        seconds = sec;
        lastTick = Game.currentTime;
    }

    /**
     * Gaps over two seconds are paid off in whole seconds at once; otherwise one second passes per
     * call once more than 1000 ms have gone. Example: lastTick 0, currentTime 4500 gives elapsed
     * 4, seconds down by 4, lastTick 4000; the remaining 500 ms waits. seconds can end below zero,
     * which drawLabel shows as 0.
     */
    public final void decay() {
        if (seconds > 0) {
            if (Game.currentTime - lastTick > 2000L) {
                short elapsed = (short) ((Game.currentTime - lastTick) / 1000L);
                seconds -= elapsed;
                lastTick += elapsed * 1000;
            }
            if (Game.currentTime - lastTick > 1000L) {
                seconds--;
                lastTick += 1000L;
            }
        }
    }

    public final void drawLabel(Graphics g, Fonts f, int x, int y, int mode) {
        int text = 0;
        if (seconds > 0) text = seconds;
        f.drawString(g, formatTime(text), x, y, 2);
    }

    /**
     * From one hour up, hours are zero-padded to two digits and minutes are drawn 4 pixels past
     * the hour text. Example: 3725 gives "01" then "02".
     */
    public final void drawClock(Graphics g, Fonts f, int x, int y, int mode) {
        if (seconds >= 3600) {
            String line = null;
            line = "";
            int minutes = seconds / 60;
            int hours = minutes / 60;
            int mins = minutes % 60;

            String hourStr = "";
            if (hours < 10) hourStr = new StringBuffer("0").append(hours).toString();
            else hourStr = new StringBuffer().append(hours).toString();

            f.drawString(g, hourStr, x, y, 0);
            int w1 = f.stringWidth(hourStr);
            // The separator blinks.
            if (Game.frameCounter % 25 < 20) {
                String sep = ":";
                f.drawString(g, sep, x + w1 + 1, y, 0);
            }

            if (mins < 10) line = new StringBuffer(String.valueOf(line)).append("0").append(mins).toString();
            else line = new StringBuffer(String.valueOf(line)).append(mins).toString();

            f.drawString(g, line, x + w1 + 4, y, 0);
        } else {
            f.drawString(g, formatTime(seconds), x, y, 0);
        }
    }

    /**
     * From one hour up the result is unpadded hours, a colon or a space, and padded minutes, so
     * 3725 gives "1:02". Below an hour it is "MM:SS": 45 gives "00:45" and 75 gives "01:15".
     */
    public static String formatTime(int seconds) {
        String line = "";
        if (seconds >= 3600) {
            int minutes = seconds / 60;
            line = new StringBuffer(String.valueOf(line)).append(minutes / 60).toString();
            if (Game.frameCounter % 25 < 20) line = new StringBuffer(String.valueOf(line)).append(":").toString();
            else line = new StringBuffer(String.valueOf(line)).append(" ").toString();
            if (minutes % 60 < 10) line = new StringBuffer(String.valueOf(line)).append("0").append(minutes % 60).toString();
            else line = new StringBuffer(String.valueOf(line)).append(minutes % 60).toString();
        } else {
            if (seconds < 60) line = new StringBuffer(String.valueOf(line)).append("00").toString();
            else if (seconds < 600) line = new StringBuffer(String.valueOf(line)).append("0").append(seconds / 60).toString();
            else line = new StringBuffer(String.valueOf(line)).append(seconds / 60).toString();
            if (seconds % 60 < 10) line = new StringBuffer(String.valueOf(line)).append(":0").append(seconds % 60).toString();
            else line = new StringBuffer(String.valueOf(line)).append(":").append(seconds % 60).toString();
        }
        return line;
    }

    public int seconds = 0;
    private long lastTick = 0L;
    public String label = "";
    public byte flag = 0;
    public int extra = 0;
    public int extra2 = 0;
}
