/*
 * Copies the given extras' values, or the empty defaults, into a new instance.
 */
package app.extras

class MutableExtras(initialExtras: Extras) : Extras() {
    constructor() : this(ExtrasDefaults.empty)

    init {
        values.putAll(initialExtras.values)
    }
}
