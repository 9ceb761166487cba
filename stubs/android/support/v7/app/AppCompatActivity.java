// Stand-in for the support library's AppCompatActivity: the framework Activity is enough here.
package android.support.v7.app;

/**
 * Unlike the support library, whose AppCompatActivity extends FragmentActivity, this class adds
 * nothing to Activity.
 */
public class AppCompatActivity extends android.app.Activity {
}
