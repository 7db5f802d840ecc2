/*
 * Runnable that waits twenty seconds and then, if the owning task's owner is still running, closes
 * its network handle, marks the network closed, clears the running and ready flags and
 * disconnects.
 */
package app.ui;

import app.game.Network;

public final class DelayedResetTask implements Runnable {
    private StartupTask owner;

    DelayedResetTask(StartupTask owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }

        if (this.owner.owner.running) {
            try {
                Network.forOwnerClose(this.owner.owner).close();
            } catch (Exception e) {
            }

            Network.closed = true;
            this.owner.owner.running = false;
            this.owner.owner.ready = false;
            Network.connection.disconnect();
        }

    }
}
