// Stand-in for the support library's Fragment, empty: only Glide.with's overloads name it.
package android.support.v4.app;

public class Fragment {
}
