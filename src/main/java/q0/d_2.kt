package q0

import p0.P_2
import p0.z_2

object d_2 {
    @JvmField
    val a: c_2 = c_2.a

    @JvmStatic
    fun a(fragment: z_2?): c_2 {
        // Walks the chain through w, calling q() on each fragment whose x() holds. It always
        // returns the same a.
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
    fun b(violation: f_2) {
        // The fragment's class is read only when P_2.L(3) is true.
        if (P_2.L(3)) {
            violation.a.javaClass
        }
    }

    @JvmStatic
    fun c(fragment: z_2, previousFragmentId: String) {
        val violation = a_2(
            fragment,
            "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
        )
        b(violation)
        a(fragment).javaClass
    }
}
