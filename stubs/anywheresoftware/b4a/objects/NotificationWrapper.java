// Stand-in for the B4A core library's Notification: the app only constructs it and never uses it.
package anywheresoftware.b4a.objects;

/**
 * Unlike B4A's Notification, which has Initialize, SetInfo and Notify, this stub has no members at
 * all.
 */
public class NotificationWrapper {
}
