// Stand-in for Huawei's push message (see README): an id, a data string and an optional
// notification body.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String messageId;
    private final String data;
    private final Notification notification;

    public RemoteMessage(String messageId, String data, String body) {
        this.messageId = messageId;
        this.data = data == null ? "" : data;
        this.notification = body == null ? null : new Notification(body);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Holds only a body, unlike the HMS notification class, which also carries a title and other
     * fields.
     */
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
