package game.ui;

/**
 * Callbacks for a connect that fails: an exception while opening, a drop within 500 ms of
 * connecting, or the 20 s watchdog.
 */
public interface ConnectionListener {
   void onError();

   void onConnectFailed();

   /**
    * Called after the watchdog has closed the socket and cleared the connection flags.
    */
   void onTimeout();
}
