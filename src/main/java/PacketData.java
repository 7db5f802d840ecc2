/**
 * Pairs a byte payload with either a short id or a string name, one per constructor.
 */
public final class PacketData {
   public short id;
   public byte[] data;
   public String name;

   public PacketData(short id, byte[] data) {
      this.id = id;
      this.data = data;
   }

   public PacketData(String name, byte[] data) {
      this.name = name;
      this.data = data;
   }
}
