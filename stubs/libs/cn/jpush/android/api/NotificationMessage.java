// Stands in for the JPush SDK's notification data (cn.jpush.android): holds the notification's extras (JSON).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
