/*
 * Waits twenty seconds on its own thread; if the startup task's owner still reports a connection,
 * it then closes that owner's socket and clears the shared connection flags and state.
 */
package app.ui;

public final class DelayedDisconnect implements Runnable {
    private StartupTask owner;

    DelayedDisconnect(StartupTask context) {
        owner = context;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }
        if (owner.owner.connected) {
            try {
                Network.socketOf(owner.owner).close();
            } catch (Exception e) {
            }
            Network.closed = true;
            owner.owner.connected = false;
            owner.owner.retrying = false;
            Network.connection.reset();
        }
    }
}
