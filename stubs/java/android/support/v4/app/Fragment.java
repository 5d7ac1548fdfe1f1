/*
 * Stand-in for the support library's v4 Fragment: the framework's own Fragment does the work.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
