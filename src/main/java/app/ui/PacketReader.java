/*
 * Reads packets from a ServerConnection on its own thread until the connection closes or a read
 * fails. Command -27 carries a key; once it is stored, every later command byte, length byte and
 * body byte is passed through ServerConnection.decrypt. All other packets go to
 * ServerConnection.handlePacket, and when the loop ends the connection is reported lost or
 * disconnected and then cleaned up.
 */
package app.ui;

public final class PacketReader
        implements Runnable
{
    private ServerConnection connection;


    PacketReader(ServerConnection owner)
    {
        connection =owner;
    }

    public final void run() {
        try {
            Packet packet;
            // readPacket returns null on any read error, which ends the loop.
            while (this.connection.isOpen() && (packet = readPacket()) != null) {
                try {
                    if (packet.command == -27) {
                        byte data = packet.reader().readByte();
                        // The key length is a signed byte sent first, followed by that many key
                        // bytes.
                        this.connection.key = new byte[data];
                        for (int j = 0; j < data; j++) {
                            this.connection.key[j] = packet.reader().readByte();
                        }

                        // each key byte is chained to the previous one with XOR
                        for (int j = 0; j < this.connection.key.length - 1; j++) {
                            // Each byte is combined with the already-updated one before it, so {a,
                            // b, c} becomes {a, a^b, a^b^c}.
                            byte[] keyBytes = this.connection.key; int next = j + 1; keyBytes[next] ^= this.connection.key[j];
                        }
                        this.connection.encrypted = true;
                    }
                    else {
                        ServerConnection.handlePacket(packet);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        catch (Exception ignored) {
        }

        if ((this.connection.connected) &&
                (ServerConnection.listener != null)) {
            // No activity for more than 500 ms reports a lost connection; otherwise the listener's
            // onDisconnect is called.
            if (System.currentTimeMillis() - this.connection.lastActivity > 500L)
                GameContext.onConnectionLost();
            else {
                ServerConnection.listener.onDisconnect();
            }
        }

        if ((this.connection.connected) && (ServerConnection.getSocket(this.connection) != null))
            ServerConnection.cleanup(this.connection);
    }

    private Packet readPacket()
    {
        try
        {
            ServerConnection.packetCount += 1;
            // The command byte is read before the length, and the length before the body, in the
            // order the stream carries them.
            byte cmd = this.connection.input.readByte();

            if (this.connection.encrypted) {
                cmd = ServerConnection.decrypt(this.connection, cmd);
            }

            // these commands carry no length header
            if ((cmd == -39) || (cmd == -101) || (cmd == -93) || (cmd == 76))
            {
                // These four commands are read by readFixedPacket without a length header.
                return ServerConnection.readFixedPacket(this.connection, cmd);
            }
            int bodyLen;
            if (this.connection.encrypted) {
                byte lenHi = this.connection.input.readByte();
                byte lenLo = this.connection.input.readByte();

                // Each length byte is decrypted on its own and the two are joined big-endian, e.g.
                // 0x01 and 0x2C give 300.
                bodyLen = (ServerConnection.decrypt(this.connection, lenHi)
                        & 0xFF) << 8 | ServerConnection.decrypt(this.connection, lenLo) & 0xFF;
            } else {
                bodyLen = this.connection.input.readUnsignedShort();
            }
            // Counts a fixed 5 header bytes per packet, whatever the form of the header.
            this.connection.totalBytes += 5;

            byte[] body = new byte[bodyLen];
            int readNow = 0;
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the body is full; a -1 at
            // end of stream stops it with the rest left zero.
            while ((read != -1) && (readNow < bodyLen)) {
                read = this.connection.input.read(body, readNow, bodyLen - readNow);
                if (read <= 0) continue;
                readNow += read;

                this.connection.totalBytes += read;
            }
            if (this.connection.encrypted) {
                for (int i = 0; i < body.length; i++) {
                    // Body bytes are decrypted in place, in order, after the whole body has been
                    // read.
                    body[i] = ServerConnection.decrypt(this.connection, body[i]);
                }
            }

            Packet p = new Packet(cmd, body);
            return p;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
