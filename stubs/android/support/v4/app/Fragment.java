// Stands in for the support library's Fragment (not served), which Glide 3.7 names in its
// Glide.with overloads. No class of this app extends it.
package android.support.v4.app;

public class Fragment {
}
