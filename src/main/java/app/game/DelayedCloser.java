/*
 * Acts as a timeout watchdog for a ConnectTask. It sleeps twenty seconds and, if the owner is
 * still pending, closes its connection, sets Network.timedOut, clears both flags and releases
 * Network.waitLock.
 */
package app.game;

// Closes the connection if it is still pending after 20 seconds
public final class DelayedCloser implements Runnable {
    private ConnectTask owner;

    DelayedCloser(ConnectTask conn) {
        owner = conn;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {}
        if (owner.owner.pending) {
            try {
                Network.connectionOf(owner.owner).close();
            } catch (Exception e) {}
            Network.timedOut = true;
            owner.owner.pending = false;
            owner.owner.active = false;
            Network.waitLock.release();
        }
    }
}
