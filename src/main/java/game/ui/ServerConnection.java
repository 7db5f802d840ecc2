package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The socket session: the connect task, the reader and writer threads, the XOR key of the
 * received stream, the send queue, and the hand-off of each packet to the dispatcher.
 */
public final class ServerConnection {
   public static boolean closing;
   public static ConnectionListener listener;
   public static int readCount;
   public boolean connecting;
   public boolean connected;
   public SocketClient socket;
   public DataOutputStream output;
   public DataInputStream input;
   public Thread reader;
   public long connectTime;
   public byte[] key;
   public boolean encrypted;
   public int bytesReceived;
   private int keyPos;
   private boolean stopped;
   private final Vector queue = new Vector();
   /** Received packets, handed to the dispatcher by the game loop. */
   private static final Vector received = new Vector();

   /** Binds the sender to this connection and connects on a thread of its own. */
   public final void connect(String host, int port) {
      // The sender is bound before the thread starts, so packets sent while connecting go to this
      // connection.
      ActionSender.get().connection = this;
      new Thread(new ConnectTask(this, host, port)).start();
   }

   public final boolean isRunning() {
      return this.connected;
   }

   /** A deliberate close: no callback follows it. */
   public final void close() {
      // Set first, before any other state changes or the socket is closed.
      closing = true;
      this.connecting = false;
      this.connected = false;
      this.stopWriter();
      try {
         this.socket.close();
      } catch (Exception e) {
      }
   }

   /** Cleanup after the connection dropped. */
   public static void close(ServerConnection c) {
      c.connected = false;
      c.stopWriter();
      getSocket(c).close();
   }

   public static SocketClient getSocket(ServerConnection c) {
      return c.socket;
   }

   public static Runnable createWriter(ServerConnection c) {
      return new PacketWriter(c);
   }

   /** Queues a packet for the writer; once the writer has stopped, the packet is dropped. */
   public static void send(ServerConnection c, Packet packet) {
      synchronized (c.queue) {
         // After stopWriter, packets are dropped rather than queued; notifyAll wakes a writer
         // waiting in nextPacket.
         if (!c.stopped) {
            c.queue.addElement(packet);
            c.queue.notifyAll();
         }
      }
   }

   /** The writer's next packet; it waits while the queue is empty and gives null once stopped. */
   final Packet nextPacket() throws InterruptedException {
      synchronized (this.queue) {
         // A loop, not an if: after every wake-up both the queue and the stop flag are checked
         // again.
         while (this.queue.isEmpty() && !this.stopped) {
            this.queue.wait();
         }
         // Stopping wins over queued packets: whatever is still queued is never written.
         if (this.stopped) {
            return null;
         }
         Packet packet = (Packet) this.queue.elementAt(0);
         this.queue.removeElementAt(0);
         return packet;
      }
   }

   private void stopWriter() {
      synchronized (this.queue) {
         this.stopped = true;
         // Wakes a writer blocked in nextPacket, so that it returns null.
         this.queue.notifyAll();
      }
   }

   /** Keeps a received packet for the game loop, so that handlers change the game on its thread. */
   public static void dispatch(Packet packet) {
      // Called on the reader thread; the Vector is synchronized, and handleReceived empties it on
      // the game loop.
      received.addElement(packet);
   }

   /** Hands every packet received since the last frame to the dispatcher, in order. */
   public static void handleReceived() {
      while (!received.isEmpty()) {
         Packet packet = (Packet) received.firstElement();
         // The packet is removed before it is handled, so a handler that throws loses only its own
         // packet and the loop goes on.
         received.removeElementAt(0);
         try {
            PacketHandler.handle(packet);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /** Decodes one received byte with the key, in stream order from the first byte after the key. */
   public static byte decode(ServerConnection c, byte b) {
      // The key repeats: with a 4-byte key, byte 5 uses key[0]. Length bytes and payload share
      // keyPos, so they must be decoded in arrival order.
      if (c.keyPos >= c.key.length) {
         c.keyPos = 0;
      }
      return (byte) (b ^ c.key[c.keyPos++]);
   }

   /**
    * Commands -39, -101, -93 and 76 carry a 4-byte length instead of the 2-byte one, for bodies
    * too long for it; like every other byte, the length and payload are decoded once the key is set.
    */
   public static Packet readSpecialPacket(ServerConnection c, byte command) throws java.io.IOException {
      int length = 0;
      for (int i = 0; i < 4; i++) {
         byte b = c.input.readByte();
         // Big-endian, each byte decoded before masking: 00 00 01 2C gives 300.
         length = length << 8 | (c.encrypted ? decode(c, b) : b) & 0xff;
      }
      byte[] payload = new byte[length];
      c.input.readFully(payload);
      for (int i = 0; c.encrypted && i < length; i++) {
         payload[i] = decode(c, payload[i]);
      }
      // Plus 5 counts the command byte and the four length bytes.
      c.bytesReceived += length + 5;
      return new Packet(command, payload);
   }
}
