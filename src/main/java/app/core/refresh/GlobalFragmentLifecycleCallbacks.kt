package app.core.refresh

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Registered by each screen for all its fragments (nested ones too): the fragment shown last is
 * kept as the crash report's "fragment" key, beside the "screen" key the activity sets.
 */
class GlobalFragmentLifecycleCallbacks(val activity: Activity) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("fragment", name)
        crashlytics.log("fragment=$name screen=${activity.javaClass.simpleName}")
    }
}
