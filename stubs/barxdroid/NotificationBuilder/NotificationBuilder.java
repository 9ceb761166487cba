// Stand-in for the NotificationBuilder library: the app only constructs it and never uses it.
package barxdroid.NotificationBuilder;

public class NotificationBuilder {
}
