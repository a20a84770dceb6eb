package app.heap

import kotlin.jvm.internal.v_2

class ReceiverSimpleNameProperty(receiver: Any?, owner: Class<*>?, name: String?, desc: String?, flags: Int) : v_2(receiver, owner, name, desc, flags) {
    override fun get(): Any? {
        // Yields the simple name of the receiver's runtime class.
        return receiver.javaClass.simpleName
    }
}
