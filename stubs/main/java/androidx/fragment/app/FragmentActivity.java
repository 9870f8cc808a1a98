// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library, published on
// Google's Maven only, not Maven Central): the SDK only checks for and casts to this type.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
