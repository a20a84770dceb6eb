package support

import chat.Bus
import chat.Catalog
import chat.ChatStore
import chat.Mainthread
import chat.Settings
import dagger.internal.Factory
import dagger.internal.Provider
import data.Repository
import delays.Delays
import inputs.InputSource
import outputs.OutputTarget
import storage.Storage
import tasks.OwnerTask
import tracking.Tracker

/**
 * SqlCipherLoader's roles of another version: the factory of a
 * `chat.ChatStore` over seven providers (its `get()`, the class's `Factory` side) and the kind-13 form
 * over input sources and output targets with a delayed owner task. ChatStore and what it is built from,
 * InputSource, OutputTarget, Delays and OwnerTask stand in no file, and no file builds either form.
 * Kept out of the build, under its own name so the two never meet.
 */
class SqlCipherLoader2 : Factory<Any> {
    @JvmField
    val kind: Int
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val third: Any?
    @JvmField
    val fourth: Any?
    @JvmField
    val fifth: Any?
    @JvmField
    val sixth: Any?
    @JvmField
    var seventh: Any? = null

    /**
     * The general form stores values untouched; get() needs all seven of them to be providers.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, seventh: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    constructor(first: InputSource, second: InputSource, third: InputSource, fourth: InputSource, fifth: OutputTarget, sixth: OutputTarget) {
        this.kind = 13
        // The delayed task is created before the remaining fields are assigned.
        this.seventh = Delays.after(150, OwnerTask(this))
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
    }

    /**
     * Builds a new ChatStore on each call, pulling each dependency from its provider in field
     * order; a field that is not a provider fails the cast.
     */
    override fun get(): Any {
        return ChatStore(
            (this.first as Provider<*>).get() as Storage,
            (this.second as Provider<*>).get() as Bus,
            (this.third as Provider<*>).get() as Mainthread,
            (this.fourth as Provider<*>).get() as Settings,
            (this.fifth as Provider<*>).get() as Repository,
            (this.sixth as Provider<*>).get() as Catalog,
            (this.seventh as Provider<*>).get() as Tracker
        )
    }
}
