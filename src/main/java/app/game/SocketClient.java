package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * Thin wrapper over a MIDP socket connection; failures are printed, not thrown.
 */
public final class SocketClient {
  private SocketConnection connection;
  
  public SocketClient(String hostname, int port) {
    try {
      // If opening fails, connection stays null and later calls will throw NullPointerException.
      this.connection = (SocketConnection)Connector.open("socket://" + hostname + ":" + port);
    } catch (IOException e) {
      e.printStackTrace();
    } 
  }
  
  public final void close() {
    try {
      this.connection.close();
    } catch (IOException e) {
      e.printStackTrace();
    } 
  }
  
  public final DataOutputStream openOutput() {
    try {
      return this.connection.openDataOutputStream();
    } catch (IOException e) {
      e.printStackTrace();
      // Callers must check for null: an I/O failure returns null instead of a stream.
      return null;
    } 
  }
  
  public final DataInputStream openInput() {
    try {
      return this.connection.openDataInputStream();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } 
  }
}
