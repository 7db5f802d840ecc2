/**
 * Opens the connection for a Network owner: it clears Network.closing, starts a DelayedResetTask
 * thread, marks the owner connecting and ready and lowers its own thread's priority. It then opens
 * the socket with its output and input streams, starts the writer thread and a PacketReader
 * thread, records the activity time and sends a handshake. Any exception leads to a 500 ms pause,
 * after which, unless Network.closing was set meanwhile, the owner disconnects and the shared
 * instance shuts down.
 */
public final class StartupTask implements Runnable {
    StartupTask(Network owner, String sourceName, int sourceId) {
        this.owner = owner;
        this.sourceName = sourceName;
        this.sourceId = sourceId;
    }

    public final void run() {
        Network.closing = false;
        (new Thread(new DelayedResetTask(this))).start();
        this.owner.connecting = true;
        Thread.currentThread().setPriority(1);
        this.owner.ready = true;
        try {
            Network.setSocket(this.owner, new SocketClient(this.sourceName, this.sourceId));
            Network.setOutput(this.owner, Network
                    .getSocket(this.owner)
                    .openOutputStream());
            this.owner.input = Network
                    .getSocket(this.owner)
                    .openInputStream();
            (new Thread(Network.getWriter(this.owner))).start();
            this.owner.reader = new Thread(new PacketReader(this.owner));
            this.owner.reader.start();
            this.owner.lastActivity = System.currentTimeMillis();
            Network.sendPacket(this.owner, new HandshakeMessage((byte) -27));
            // connecting is cleared only after every step succeeds; a failure leaves it set.
            this.owner.connecting = false;
        } catch (Exception e) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interrupted) {
            }

            if (!Network.closing) {
                if (Network.instance != null) {
                    this.owner.disconnect();
                    Network.instance.shutdown();
                }

            }
        }
    }

    private final String sourceName;
    private final int sourceId;
    final Network owner;
}
