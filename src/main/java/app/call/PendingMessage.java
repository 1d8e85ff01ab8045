/*
 * Holds one queued signaling message together with the channel it belongs to.
 */
package app.call;

public class PendingMessage {
  public String channelId;
  public String message;

  public PendingMessage(String channelId, String message) {
    this.channelId = channelId;
    this.message = message;
  }
}
