/*
 * Holds context elements as an immutable chain in which each node pairs one element with a left
 * part that is either another node or a lone element, and lookups walk leftward until a key
 * matches. Folding reaches the leftmost element first and this node's element last, which sets the
 * order that toString and writeReplace see. Removing a key rebuilds only the nodes that change,
 * and equality compares sizes before finding each element by key in the other chain.
 */
package coroutines.context

import java.io.Serializable

internal class CombinedContext constructor(
    private val element: ContextElement, private val left: LoggerComponent
) : LoggerComponent, Serializable {
    override operator fun <E : ContextElement> get(key: ContextKey<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
        operation(left.fold(initial, operation), element)

    override operator fun minusKey(key: ContextKey<*>): LoggerComponent {
        // If this node's own element answers the key, dropping it leaves just the left part.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // If the left collapses to empty, the lone element takes this node's place.
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Counting starts at 2 because the deepest left is one element, so a node whose left is a
        // node ending in an element gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: ContextElement): Boolean =
        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as ContextElement)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(
            this
        )

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"

    private fun writeReplace(): Any {
        val n = size()
        val elements = Array<LoggerComponent?>(n) { null }
        var index = 0
        fold(Unit) { _, element ->
            elements[index++] = element
        }
        check(index == n)
        
        return SerializedContext(
            elements
        )
    }
}
