package com.twilio.conversations;

public final class R {

  private R() {
  }

  public static final class raw {

    public static final int rootcert = 2131755014;

    private raw() {
    }
  }
}
