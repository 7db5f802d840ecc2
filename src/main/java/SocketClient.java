import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class SocketClient {
	private SocketConnection socket;
	
	public SocketClient(String host, int port) {
			try {
				socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
	}
	public final void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final DataOutputStream openOutputStream() {
		try {
			// Returns null on failure, so callers have to check the result before use.
			return socket.openDataOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	public final DataInputStream openInputStream() {
		try {
			return socket.openDataInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
