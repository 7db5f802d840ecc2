/*
 * Connects a ServerConnection on a worker thread. It opens the socket and both streams, starts a
 * writer thread and a PacketReader thread, stamps connectTime and sends an opening packet. If any
 * step throws, it waits half a second. Then, unless a close was requested in the meantime, it
 * closes the owner and tells the shared listener.
 */
package game.ui;

public final class ConnectTask
implements Runnable {
	final ServerConnection owner;
	private final String host;
	private final int port;

	ConnectTask(ServerConnection owner, String host, int port) {
		this.owner = owner;
		this.host = host;
		this.port = port;
	}

	@Override
	public final void run() {
		ServerConnection.closing = false;
		new Thread(new DelayedResetTask(this)).start();
		this.owner.connecting = true;
		Thread.currentThread().setPriority(1);
		this.owner.connected = true;
		try {
			
			this.owner.socket = new SocketClient(host, port);
			this.owner.output = this.owner.socket.openOutput();
			this.owner.input = this.owner.socket.openInput();
			
			new Thread(ServerConnection.createWriter(this.owner)).start();
			this.owner.reader = new Thread(new PacketReader(this.owner));
			this.owner.reader.start();
			this.owner.connectTime = System.currentTimeMillis();
			ServerConnection.send(this.owner, new Packet((byte) -27));
			this.owner.connecting = false;
			return;
		} catch (Exception exception) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException interrupted) {
			}
		}
		// closing is cleared at the top of run, so true here means a close began during the
		// attempt; returning skips a second close and the error report.
		if (ServerConnection.closing) {
			return;
		}
		this.owner.close();
		if (ServerConnection.listener != null) {
			ServerConnection.listener.onError();
		}
	}
}
