// Stand-in for Firebase Cloud Messaging's RemoteMessage, which no package registry serves.
// Written from the app's callers (getFrom, getData, getNotification().getBody()); it only carries
// a data map and an optional notification body so that tests can build a message and hand it to
// a FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

  private final String from;
  private final Map<String, String> data;
  private final Notification notification;

  /** A message with the given data; {@code notificationBody} null means no notification part. */
  public RemoteMessage(Map<String, String> data, String notificationBody) {
    this(null, data, notificationBody);
  }

  public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
    this.from = from;
    this.data = data == null ? Collections.<String, String>emptyMap()
        : Collections.unmodifiableMap(new HashMap<>(data));
    this.notification = notificationBody == null ? null : new Notification(notificationBody);
  }

  public String getFrom() {
    return from;
  }

  /** The data payload; empty, never null, when the message has none. */
  public Map<String, String> getData() {
    return data;
  }

  /** The notification payload, or null when the message has none. */
  public Notification getNotification() {
    return notification;
  }

  public static class Notification {
    private final String body;

    Notification(String body) {
      this.body = body;
    }

    public String getBody() {
      return body;
    }
  }
}
