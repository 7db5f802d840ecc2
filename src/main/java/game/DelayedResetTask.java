package game;

public final class DelayedResetTask implements Runnable {
    private StartupTask owner;

    DelayedResetTask(StartupTask owner) {
        this.owner = owner;
    }

    public final void run() {
        // give the pending connection 20 seconds before abandoning it
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }

        if (this.owner.network.connecting) {
            try {
                // Close errors are ignored so the timeout state and callback always follow.
                Network.connectionOf(this.owner.network).close();
            } catch (Exception e) {
            }

            Network.timedOut = true;
            this.owner.network.connecting = false;
            this.owner.network.connected = false;
            Network.listener.onTimeout();
        }
    }
}
