/*
 * Watchdog built with a ConnectTask: after 20 seconds, if that task's connection is still marked
 * connecting, it closes the socket, resets the flags and reports a timeout to the listener.
 */
package game.ui;

public final class DelayedResetTask implements Runnable {
    private ConnectTask owner;

    DelayedResetTask(ConnectTask owner) {
        this.owner = owner;
    }

    public final void run() {
        // give the pending connection 20 seconds before abandoning it
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }

        if (this.owner.owner.connecting) {
            try {
                ServerConnection.getSocket(this.owner.owner).close();
            } catch (Exception e) {
            }

            ServerConnection.closing = true;
            this.owner.owner.connecting = false;
            this.owner.owner.connected = false;
            ServerConnection.listener.onTimeout();
        }
    }
}
