/*
 * Wraps a Java ME Generic Connection Framework socket: the constructor opens a TCP connection to
 * host and port, openOutput and openInput return data streams over it, and close shuts it. Each of
 * the four methods prints an IOException instead of throwing it.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class SocketClient
{
    private SocketConnection socket;

    public SocketClient(final String host, final int port)
    {
        try
        {
            // If opening fails, the error is only printed and socket stays null.
            this.socket = (SocketConnection)Connector.open("socket://" + host + ":" + port);
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    public final void close()
    {
        try
        {
            this.socket.close();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    public final DataOutputStream openOutput()
    {
        try
        {
            // Returns null on failure, so callers need to check the result; openInput behaves the
            // same way.
            return this.socket.openDataOutputStream();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput()
    {
        try
        {
            return this.socket.openDataInputStream();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            return null;
        }
    }
}
