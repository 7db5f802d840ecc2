package game.ui;

/**
 * The connection's writer thread: it takes queued packets and writes each as command, 2-byte
 * length and payload, flushing after each one.
 */
public final class PacketWriter implements Runnable {
   private final ServerConnection connection;

   PacketWriter(ServerConnection connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         Packet packet;
         // Runs until nextPacket returns null. Then the thread ends.
         while ((packet = this.connection.nextPacket()) != null) {
            byte[] payload = packet.toBytes();
            this.connection.output.writeByte(packet.command);
            // writeShort sends the low 16 bits of the length, high byte first.
            this.connection.output.writeShort(payload.length);
            this.connection.output.write(payload);
            this.connection.output.flush();
         }
      } catch (Exception e) {
         // Any write failure is printed and ends this thread.
         e.printStackTrace();
      }
   }
}
