// Stand-in for the support library's FragmentActivity, empty: only Glide.with's overloads name it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
