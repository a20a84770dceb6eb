package app.voice.room

import kotlin.jvm.internal.Ref

/** Supplier returning the value currently held by the shared reference; every index behaves the same. */
class LantaRenCounterSupplier(
    private val index: Int,
    private val counter: Ref.ObjectRef<Any?>,
) : () -> Any? {
    /**
     * index is ignored; every instance returns the reference's value at the time of the call.
     */
    override fun invoke(): Any? = counter.element
}
