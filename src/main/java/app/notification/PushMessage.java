/*
 * Reads a push data map into fields. announcement is true only when its value parses to 1, title
 * comes from "title" or from "twi_body", and conversationSid falls back to "channelSid".
 */
package app.notification;

import java.util.Calendar;
import java.util.Map;

final public class PushMessage {

  public String conversationSid;
  public long ttl;
  public String title;
  public boolean announcement;

  public PushMessage(Map<String, String> data) {
    int ann = 0;
    try {
      ann = Integer.parseInt(data.get("announcement"));
    } catch (Exception e) { }
    String sound = data.get("twi_sound");

    announcement = ann == 1;

    title = data.get(announcement?"title":"twi_body");

    conversationSid = data.get("conversation_sid");
    if (conversationSid == null) conversationSid = data.get("channelSid");

    ttl = 0;
    // A missing or non-numeric ttl leaves 0, and isExpired treats 0 as never expiring.
    try {
      ttl = Long.parseLong(data.get("ttl"));
    } catch (Exception e) { }
  }

  public static boolean isExpired(PushMessage tm) {
    long now = Calendar.getInstance().getTimeInMillis();
    // ttl is compared as an absolute time in epoch milliseconds, e.g. ttl 1000 is expired once now
    // is 2000.
    if (tm.ttl > 0) {
      if (tm.ttl < now) {
        return true;
      }
    }
    return false;
  }

  public PushMessage() { }
}
