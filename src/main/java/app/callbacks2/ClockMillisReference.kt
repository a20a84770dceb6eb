/*
 * A function reference whose invoke returns System.currentTimeMillis(). The shared CLOCK instance
 * has zero arity and that method's name and JVM signature, and can be passed wherever a Function0
 * clock is expected.
 */
package app.callbacks2

import kotlin.jvm.internal.FunctionReferenceImpl

class ClockMillisReference(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function0<Any?> {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }

    companion object {
        val CLOCK: ClockMillisReference = ClockMillisReference(
            0,
            System::class.java,
            "currentTimeMillis",
            "currentTimeMillis()J",
            0
        )
    }
}
