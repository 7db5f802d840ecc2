package game.ui;

/**
 * The controller of the avatar the server gives the player to steer (PacketHandler.CONTROL):
 * while it holds one, that avatar's commands go to the server.
 */
public final class Control {
   public static Control instance = new Control();
   /** The avatar under control; null for none. */
   public Unit unit;

   public final boolean isControlled(Unit unit) {
      // A null argument never matches, even when nothing is controlled.
      return unit != null && this.unit == unit;
   }

   /** Gives the avatar back: the server is told with command 0. */
   public final void endControl() {
      if (this.unit != null) {
         // Sent before unit is cleared, because sendCommand reads the controlled unit's shipId.
         this.sendCommand(0);
         this.unit = null;
      }
   }

   /** Sends a command for the controlled avatar. */
   public final void sendCommand(int command) {
      ActionSender.get().sendCommand(this.unit.shipId, (byte) command);
   }
}
