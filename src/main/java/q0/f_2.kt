package q0

import p0.z_2

/**
 * Base for runtime exceptions that carry the offending fragment in field a.
 */
abstract class f_2(fragment: z_2, message: String?) : RuntimeException(message) {
    @JvmField
    val a: z_2 = fragment
}
