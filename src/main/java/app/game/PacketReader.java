/*
 * Runs on its own thread, reading framed packets from a Network connection and handing each to
 * Network.dispatch until the connection closes or a read fails. A key-exchange packet sets net.key
 * and turns on net.encrypted. After that, the type byte, the length bytes and the payload of every
 * later packet pass through Network.decrypt. When the loop ends on a closing connection, a pending
 * request is retried if under 500 ms have passed since net.lastTime; otherwise the engine
 * disconnects. The connection is then cleaned up if Network still finds it.
 */
package app.game;

public final class PacketReader implements Runnable {
    PacketReader(Network ns) {
        net = ns;
    }

    public final void run() {
        try {
            while (net.isOpen()) {
                // Exit if no more packets
                HandshakeMessage hm = readPacket();
                // readPacket returns null on any read error, which ends the loop.
                if (hm == null) {
                    break;
                }

                try {
                    // key exchange
                    if (hm.type == (byte) 0xE5) {
                        // The key packet payload is a length byte followed by that many key bytes.
                        byte keylen = hm.getStream().readByte();

                        net.key = new byte[keylen];
                        for (int i = 0; i < keylen; i++) {
                            net.key[i] = hm.getStream().readByte();
                        }

                        // apply transform
                        for (int i = 0; i < net.key.length - 1; i++) {
                            // Each key byte is XORed with the already transformed byte before it,
                            // so key {1, 2, 4} becomes {1, 3, 7}.
                            net.key[i + 1] ^= net.key[i];
                        }

                        net.encrypted = true;
                        // The key packet is consumed here and never dispatched.
                        continue;
                    }

                    // dispatch normal message
                    Network.dispatch(hm);
                } catch (Exception e) {
                    // A failure while handling one packet is printed, and the loop goes on to the
                    // next packet.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }

        if (net.closing) {
            // handle retry logic
            if (Network.pending != null) {
                if (System.currentTimeMillis() - net.lastTime > 500L) {
                    Engine.disconnect();
                } else {
                    Network.pending.retry();
                }
            }

            if (Network.find(net) != null) {
                Network.cleanup(net);
            }
        }
    }

    /**
     * Bytes pass through Network.decrypt in arrival order: type, length high, length low, then
     * payload.
     */
    private HandshakeMessage readPacket() {
        try {
            Network.readCount++;
            byte b = net.input.readByte();

            // decrypt type
            if (net.encrypted) {
                b = Network.decrypt(net, b);
            }

            // Four type bytes are not length-framed; they are handed to Network.readSpecial
            // instead.
            if (b != (byte) 0xD9 && b != (byte) 0x9B && b != (byte) 0xA3 && b != 0x4C) {
                int length;

                // read length (2 bytes)
                if (net.encrypted) {
                    byte hi = net.input.readByte();
                    byte lo = net.input.readByte();

                    hi = Network.decrypt(net, hi);
                    lo = Network.decrypt(net, lo);

                    // The two length bytes form a big-endian unsigned value; for example, 0x01 and
                    // 0x2C give 300.
                    length = ((hi & 0xFF) << 8) | (lo & 0xFF);
                } else {
                    // Unencrypted, readUnsignedShort reads the same big-endian value directly.
                    length = net.input.readUnsignedShort();
                }
                // bytesRead adds 5 header bytes for each framed packet, on top of the payload
                // bytes counted below.
                net.bytesRead += 5;
                int pos;

                byte[] data = new byte[length];

                int read = 0;
                pos = 0;

                // read payload
                while (read != -1 && pos < length) {
                    // read may return fewer bytes than asked, so the loop repeats until length
                    // bytes arrive or read returns -1 at end of stream. On -1, the unread rest of
                    // data stays zero.
                    read = net.input.read(data, pos, length - pos);
                    if (read > 0) {
                        pos += read;
                        net.bytesRead += read;
                    }
                }

                // decrypt payload
                if (net.encrypted) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = Network.decrypt(net, data[i]);
                    }
                }

                // build handshake message
                HandshakeMessage hm = new HandshakeMessage(b, data);
                return hm;
            }

            // handle special types
            return Network.readSpecial(net, b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Network net;
}
