package game.ui;

/**
 * One wrapped line of a chat or log tab. A line that starts a speech bubble has the bubble's row
 * count (lineCount) and colour (body); the lines after it in the same bubble have lineCount 0. A
 * time label row has a timestamp and no bubble.
 */
public final class LogEntry {
   /** Rows of the bubble this line starts; 0 = none. */
   public int lineCount;
   /** Bubble colour 0..9 (ChatPanel.drawBubble). */
   public byte body;
   public String text;
   /** Text colour, an index into BaseElement.colors. */
   public int color;
   /** When the logged event happened (ms); -1 = no time label. */
   public long timestamp = -1;
   public String timeText = "";
   /** Label drawn at the right of the row. */
   public String sideText = "";

   /** A line in a bubble of its own in the colour given, with white text. */
   public LogEntry(String text, byte colorIndex) {
      this.text = text;
      this.body = colorIndex;
      // Each such line is a one-row bubble of its own.
      this.lineCount = 1;
   }

   /** The time label: how long ago the event was. */
   public final void updateTimeText() {
      // Whole minutes, rounded down. For example, 125 minutes shows as 2 with hoursAgo, and 59
      // minutes as 59 with minutesAgo.
      long minutes = (Game.currentTime - this.timestamp) / 60000L;
      if (minutes < 1) {
         this.timeText = Strings.justNow;
      } else if (minutes < 60) {
         this.timeText = minutes + Strings.minutesAgo;
      } else {
         this.timeText = minutes / 60 + Strings.hoursAgo;
      }
   }
}
