/*
 * The static method a accepts a listener and error info, and ignores both.
 */
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

public abstract class e_2 {

  public static void a(StatusListener listener, ErrorInfo info) {
  }
}
