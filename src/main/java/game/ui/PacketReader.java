/*
 * Runs as a thread that reads framed packets from a ServerConnection's input until the session
 * stops or a read fails. Command -27 installs the stream key and turns on decryption; every other
 * packet goes to ServerConnection.dispatch. When the loop ends on a connected session, it reports
 * a disconnect or a failed connect, then closes the socket.
 */
package game.ui;

public final class PacketReader
    implements Runnable
{

    PacketReader(ServerConnection connection)
    {
        session = connection;
    }

public final void run()
    {
        while(true) 
        {
            try
            {
                while(session.isRunning()) 
                {
                    // A null packet means readPacket failed, which ends reading. Failures while
                    // handling a single packet are printed and reading goes on.
                    Packet packet = readPacket();
                    if(packet == null)
                    {
                        break;
                    }
                    try
                    {
                        // Command -27 carries the stream key; each byte is XORed with the one before it.
                        if(packet.command == -27)
                        {
                            byte count = packet.reader().readByte();
                            session.key = new byte[count];
                            for(int index = 0; index < count; index++)
                            {
                                session.key[index] = packet.reader().readByte();
                            }

                            // Example: key bytes 3, 5, 6 become 3, 6, 0. Each entry ends as the
                            // XOR of all original bytes up to it.
                            for(int index = 0; index < session.key.length - 1; index++)
                            {
                                session.key[index + 1] ^= session.key[index];
                            }

                            session.encrypted = true;
                        } else
                        {
                            ServerConnection.dispatch(packet);
                        }
                    }
                    catch(Exception error)
                    {
                        error.printStackTrace();
                    }
                }
                break;
            }
            catch(Exception exception)
            {
                break;
            }
        }
        if(session.connected)
        {
            if(ServerConnection.listener != null)
            {
                // Sessions that lasted more than 500 ms since connectTime count as a disconnect;
                // shorter ones as a failed connect. Neither is reported without a listener.
                if(System.currentTimeMillis() - session.connectTime > 500L)
                {
                    Game.onDisconnected();
                } else
                {
                    ServerConnection.listener.onConnectFailed();
                }
            }
            if(ServerConnection.getSocket(session) != null)
            {
                ServerConnection.close(session);
            }
        }
        
    }

    private Packet readPacket()
    {
        try
        {
            ServerConnection.readCount++;
            byte readByte = session.input.readByte();
            if(session.encrypted)
            {
                readByte = ServerConnection.decode(session, readByte);
            }
            // These commands are read by ServerConnection with their own framing.
            if(readByte == -39 || readByte == -101 || readByte == -93 || readByte == 76)
            {
                return ServerConnection.readSpecialPacket(session, readByte);
            }
            byte high;
            byte low;
            int cnt;
            if(session.encrypted)
            {
                high = session.input.readByte();
                low = session.input.readByte();
                // Encrypted length bytes are decoded one at a time and joined big-endian, so
                // decoded 0x01 and 0x2C give 300.
                cnt = (ServerConnection.decode(session, high) & 0xff) << 8 | ServerConnection.decode(session, low) & 0xff;
            } else
            {
                cnt = session.input.readUnsignedShort();
            }
            session.bytesReceived += 5;
            byte payload[] = new byte[cnt];
            int bytesRead = 0;
            int offset = 0;
            // Keeps reading until cnt bytes have arrived or read returns -1.
            for(; bytesRead != -1 && offset < cnt;)
            {
                bytesRead = session.input.read(payload, offset, cnt - offset);
                if(bytesRead > 0)
                {
                    offset += bytesRead;
                    session.bytesReceived += bytesRead;
                }
            }

            if(session.encrypted)
            {
                for(int l = 0; l < payload.length; l++)
                {
                    payload[l] = ServerConnection.decode(session, payload[l]);
                }

            }
            // Any exception is printed and yields null, which stops the run loop.
            return new Packet(readByte, payload);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    private ServerConnection session;
}
