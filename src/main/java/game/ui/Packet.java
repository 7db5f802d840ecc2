package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One message: a command byte and its payload. A received packet is read through one cached
 * stream; an outgoing one is built through its writer.
 */
public final class Packet {
   public byte command;
   public byte[] data;
   private DataInputStream in;
   private ByteArrayOutputStream body;
   private DataOutputStream out;

   public Packet(byte command) {
      this.command = command;
      // An empty payload, so reader() works on it.
      this.data = new byte[0];
   }

   public Packet(byte command, byte[] data) {
      this.command = command;
      this.data = data;
   }

   /** The same stream on every call, so successive reads go on where the last one stopped. */
   public final DataInputStream reader() {
      if (this.in == null) {
         // The stream is made on first use over data as it is at that moment.
         this.in = new DataInputStream(new ByteArrayInputStream(this.data));
      }
      return this.in;
   }

   private DataOutputStream writer() {
      if (this.out == null) {
         this.body = new ByteArrayOutputStream();
         this.out = new DataOutputStream(this.body);
      }
      return this.out;
   }

   /**
    * Appends a value to the body of an outgoing packet; each returns the packet, so a request is
    * built in one expression. The body is in memory, where a write does not fail.
    */
   public final Packet put(int value, int bytes) {
      try {
         if (bytes == 1) {
            // writeByte keeps the low 8 bits and writeShort the low 16. Any other bytes value
            // writes all 4.
            this.writer().writeByte(value);
         } else if (bytes == 2) {
            this.writer().writeShort(value);
         } else {
            this.writer().writeInt(value);
         }
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      return this;
   }

   public final Packet put(String text) {
      try {
         // writeUTF writes a 2-byte length and then modified UTF-8. Text over 65535 encoded bytes
         // throws UTFDataFormatException, which lands in the catch.
         this.writer().writeUTF(text);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      return this;
   }

   /** The payload: what the writer has written, or the data the packet was made with. */
   public final byte[] toBytes() {
      if (this.body != null) {
         // Each call copies the written bytes into data, replacing what the packet was made with.
         this.data = this.body.toByteArray();
      }
      return this.data;
   }
}
