/*
 * Same shape as g_2: invoke turns a long id and a nullable previous l_2 into a new l_2, always
 * passing 0 as the third argument.
 */
package pe

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class h_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {

    override fun invoke(id: Any?, previous: Any?): Any {
        val longValue = (id as Number).toLong()
        val previousSegment = previous as l_2?
        return l_2(longValue, previousSegment, 0)
    }

    companion object {
        /**
         * a is created once with arity 2, owner k_2 and the createSegment name and signature, and
         * is shared by all callers.
         */
        @JvmField
        val a = h_2(
            2,
            k_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
