/*
 * Fragment strict-mode helpers: a walks a fragment's parent chain, b takes a violation, and c
 * builds a reuse violation and passes it through both.
 */
package q0

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.strictmode.FragmentReuseViolation
import androidx.fragment.app.strictmode.Violation

object d_2 {
    @JvmField
    val a: c_2 = c_2.a

    @JvmStatic
    fun a(fragment: Fragment?): c_2 {
        // Follows w until it is null, calling q() on each fragment whose x() is true. A null
        // fragment returns at once, and the result is always the shared a.
        var current = fragment
        while (current != null) {
            if (current.x()) {
                current.q()
            }
            current = current.w
        }
        return a
    }

    @JvmStatic
    fun b(violation: Violation) {
        // The fragment's class is read only when androidx.fragment.app.FragmentManager.isLoggingEnabled(3) is true.
        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(3)) {
            violation.fragment.javaClass
        }
    }

    @JvmStatic
    fun c(fragment: Fragment, previousFragmentId: String) {
        // The message names the fragment and the previous ID, and b receives the violation before
        // the parent walk in a runs.
        val violation = FragmentReuseViolation(
            fragment,
            "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
        )
        b(violation)
        a(fragment).javaClass
    }
}
