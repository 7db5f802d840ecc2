/**
 * Runs on its own thread, reading framed messages from a NetConnection until it disconnects or a
 * read fails. Command -27 installs the byte key that later reads are decoded with; all other
 * messages go to NetConnection.handleMessage. When the loop ends on an active connection it
 * reports the loss to the engine or the listener and closes the socket.
 */
public final class PacketReader implements Runnable {
   private NetConnection connection;

   PacketReader(NetConnection connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         Message message;
         // A null from readPacket means a read failed, which ends the loop the same way as a
         // disconnect.
         while(this.connection.isConnected() && (message = this.readPacket()) != null) {
            try {
               if (message.command == -27) {
                  // key packet: read the key bytes, then chain each byte with the one before it
                  byte keyLength = message.reader().readByte();
                  this.connection.xorKey = new byte[keyLength];

                  for(int i = 0; i < keyLength; ++i) {
                     this.connection.xorKey[i] = message.reader().readByte();
                  }

                  // Turns the received bytes into running XORs: bytes a, b, c become a, a^b,
                  // a^b^c. Once keyReady is set, readPacket decodes every byte it reads.
                  for(int i = 0; i < this.connection.xorKey.length - 1; ++i) {
                     this.connection.xorKey[i + 1] ^= this.connection.xorKey[i];
                  }

                  this.connection.keyReady = true;
               } else {
                  NetConnection.handleMessage(message);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
      }

      if (this.connection.active) {
         if (NetConnection.listener != null) {
            // A loss more than 500 ms after the connect started goes to Engine.onConnectionLost;
            // an earlier one is reported as a failed connect through the listener.
            if (System.currentTimeMillis() - this.connection.connectStartTime > 500L) {
               ConnectionListener listener = NetConnection.listener;
               Engine.onConnectionLost();
            } else {
               NetConnection.listener.onDisconnected();
            }
         }

         if (NetConnection.socketOf(this.connection) != null) {
            NetConnection.closeSocket(this.connection);
            return;
         }
      }

   }

   /**
    * Returns null on any read error. The command byte is decoded first once the key is ready,
    * because it decides how the rest of the frame is read.
    */
   private Message readPacket() {
      try {
         ++NetConnection.readCount;
         byte command = this.connection.input.readByte();
         if (this.connection.keyReady) {
            command = NetConnection.decode(this.connection, command);
         }

         if (command != -39 && command != -101 && command != -93 && command != 76) {
            int length;
            if (this.connection.keyReady) {
               byte high = this.connection.input.readByte();
               byte low = this.connection.input.readByte();
               // The two length bytes are decoded separately and joined big-endian: decoded bytes
               // 0x01 and 0x2C give a length of 300.
               length = (NetConnection.decode(this.connection, high) & 255) << 8 | NetConnection.decode(this.connection, low) & 255;
            } else {
               length = this.connection.input.readUnsignedShort();
            }

            // Counts the header bytes of this frame before the payload bytes are added below.
            this.connection.bytesReceived += 5;
            byte[] payload = new byte[length];
            int read = 0;
            int offset = 0;

            // read can return fewer bytes than asked, so the loop continues until the payload is
            // full or the stream ends.
            while(read != -1 && offset < length) {
               if ((read = this.connection.input.read(payload, offset, length - offset)) > 0) {
                  offset += read;
                  this.connection.bytesReceived += read;
               }
            }

            if (this.connection.keyReady) {
               for(int i = 0; i < payload.length; ++i) {
                  payload[i] = NetConnection.decode(this.connection, payload[i]);
               }
            }

            return new Message(command, payload);
         } else {
            // these commands are read by the connection itself
            return NetConnection.readFixedMessage(this.connection, command);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
