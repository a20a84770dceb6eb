/*
 * A bound property reference whose get returns the simple class name of its receiver.
 */
package app.heap

import kotlin.jvm.internal.PropertyReference0Impl

class ReceiverSimpleNameProperty(receiver: Any?, owner: Class<*>?, name: String?, desc: String?, flags: Int) : PropertyReference0Impl(receiver, owner, name, desc, flags) {
    override fun get(): Any? {
        return receiver.javaClass.simpleName
    }
}
