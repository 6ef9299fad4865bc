// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): an optional notification
// (its body) and a data map, both given to the constructor so a host or test can build a message.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
  private final Notification notification;
  private final Map<String, String> data;

  public RemoteMessage(Notification notification, Map<String, String> data) {
    this.notification = notification;
    this.data = data;
  }

  public Notification getNotification() {
    return notification;
  }

  public Map<String, String> getData() {
    return data;
  }

  public static class Notification {
    private final String body;

    public Notification(String body) {
      this.body = body;
    }

    public String getBody() {
      return body;
    }
  }
}
