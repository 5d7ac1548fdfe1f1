// Stand-in for the support library's v4 FragmentManager: wraps the framework's
// android.app.FragmentManager (v4 Fragments are framework Fragments).
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private final android.app.FragmentManager mManager;

    public FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) mManager.findFragmentById(id);
    }

    public FragmentTransaction beginTransaction() {
        return mManager.beginTransaction();
    }
}
