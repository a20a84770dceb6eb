/*
 * Abstract RuntimeException that keeps the fragment it concerns in field a.
 */
package q0

import androidx.fragment.app.Fragment

abstract class f_2(fragment: Fragment, message: String?) : RuntimeException(message) {
    @JvmField
    val a: Fragment = fragment
}
