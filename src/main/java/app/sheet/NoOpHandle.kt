package app.sheet

/** ImageLoader.NoOp: the holder's value before a load has a result and after it is disposed; disposing it does nothing. */
class NoOpHandle : Disposable {
    override fun dispose() {
    }
}
