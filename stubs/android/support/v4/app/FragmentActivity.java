// Stands in for the support library's FragmentActivity (not served), which Glide 3.7 names in
// Glide.with overloads and instanceof checks. No class of this app extends it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
