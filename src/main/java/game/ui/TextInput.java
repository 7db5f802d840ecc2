package game.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The one-line input box of a chat tab. The fire key or a tap on it opens the phone's text entry;
 * its send command keeps the text and marks it submitted for the chat screen to send.
 */
public final class TextInput extends BaseElement implements CommandListener {
   /**
    * The most characters the phone's text entry accepts.
    */
   public static final int MAX_LENGTH = 100;
   public int x;
   public int y;
   public int width;
   public int height;
   /** The text was confirmed in the phone's text entry and waits to be sent. */
   public boolean submitted;
   private String text = "";
   /** The phone's text entry while it is shown, and its commands. */
   public TextBox box;
   public Command send = new Command(Strings.sendLabel, Command.OK, 1);
   public Command back = new Command(Strings.cancelLabel, Command.BACK, 2);

   public TextInput(int x, int y, int width) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = getDefaultHeight();
   }

   public static int getDefaultHeight() {
      return Game.lineHeight + 6;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      // text must be non-null, since paint reads its length, and at most MAX_LENGTH long, or the
      // TextBox in edit() cannot be built.
      this.text = text;
   }

   /** The box with the end of the text that fits, or the hint while it is empty. */
   public final void paint(Graphics g) {
      drawFrame(g, this.x, this.y, this.width, this.height, (byte) 1, 1);
      String shown = this.text;
      // Drops leading characters until the rest fits in width - 8 (4 pixels each side), so the end
      // of the text stays in view.
      while (shown.length() > 0 && Fonts.smallFont.stringWidth(shown) > this.width - 8) {
         shown = shown.substring(1);
      }
      // Also reached when the text is not empty but not one character fits; the hint is then
      // shown.
      if (shown.length() == 0) {
         drawText(g, Strings.typeHint, this.x + 4, this.y + 3, 0, 1, 5);
      } else {
         drawText(g, shown, this.x + 4, this.y + 3, 0, 0, 5);
      }
   }

   public final void updateInput() {
      if (Game.keyPressed[5]) {
         // Released at once, so one press opens the text entry only once.
         Game.releaseKey(5);
         this.edit();
      }
   }

   public final void updateTouch() {
      if (Game.isTappedIn(this.x, this.y, this.width, this.height)) {
         Game.tapPending = false;
         this.edit();
      }
   }

   /** Shows the phone's text entry with the text typed so far. */
   public final void edit() {
      // A new box every time, starting from the current text; the TextBox constructor throws when
      // that text is longer than MAX_LENGTH.
      this.box = new TextBox(Strings.chatTitle, this.text, MAX_LENGTH, TextField.ANY);
      this.box.addCommand(this.send);
      this.box.addCommand(this.back);
      this.box.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(this.box);
   }

   /** Send keeps the typed text for the next frame; both commands go back to the game. */
   public final void commandAction(Command command, Displayable shown) {
      if (command == this.send) {
         this.text = this.box.getString();
         // An empty text is kept but not marked submitted; Back changes neither the text nor
         // submitted.
         this.submitted = this.text.length() > 0;
      }
      this.box = null;
      // Either command returns the display to the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.instance.game);
   }
}
