/*
 * Holds an entry's id, value, text, colour byte and channel byte; the constructor sets all five,
 * and they stay public and mutable.
 */
package game.ui;

/**
 * One text entry attached to a ChatItem.
 */
public final class ChatLine {
   public int id;
   public int value;
   public String text;
   public byte color;
   public byte channel;

   public ChatLine(int id, int value, String text, byte color, byte channel) {
      this.id = id;
      this.value = value;
      this.text = text;
      this.color = color;
      this.channel = channel;
   }
}
