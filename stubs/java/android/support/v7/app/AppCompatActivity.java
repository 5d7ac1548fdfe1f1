// Stand-in for the support library's AppCompatActivity: a framework Activity whose "support"
// fragment manager and action bar are the framework's own.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call; the library returns the same manager.
        return new FragmentManager(getFragmentManager());
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
