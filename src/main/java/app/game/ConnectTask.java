/*
 * Connects a NetClient over a socket. It starts a watchdog, opens the link's streams, starts the
 * receive and send threads, and sends an opening packet. On failure it waits half a second and,
 * unless the attempt was cancelled meanwhile, disconnects the client and notifies the listener.
 */
package app.game;

public final class ConnectTask implements Runnable
{
	final NetClient owner;
	private final String host;
	private final int port;

	ConnectTask(NetClient client, String host, int port)
	{
		owner = client;
		this.host = host;
		this.port = port;
	}

	public final void run()
	{
		// The flag is cleared before the watchdog starts, so a cancellation left over from an
		// earlier attempt cannot suppress this attempt's failure report.
		NetClient.cancelled = false;

		new Thread(new ConnectWatchdog(this)).start();

		owner.connecting = true;
		Thread.currentThread().setPriority(1);
		owner.running = true;
		try
		{
			NetClient.setLink(owner, new SocketLink(host, port));
			NetClient.setInput(owner, NetClient.getLink(owner).openInput());
			owner.output = NetClient.getLink(owner).openOutput();
			new Thread(NetClient.getReceiver(owner)).start();
			owner.senderThread = new Thread(new SendWorker(owner));
			owner.senderThread.start();
			owner.lastActivity = System.currentTimeMillis();
			NetClient.send(owner, new Packet((byte) -27));
			owner.connecting = false;
		}
		catch (Exception exception)
		{
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException ignored)
			{
			}
			if (NetClient.cancelled)
				return;

			if (NetClient.listener != null)
			{
				owner.disconnect();
				NetClient.listener.onConnectionLost();
			}
		}
	}
}
