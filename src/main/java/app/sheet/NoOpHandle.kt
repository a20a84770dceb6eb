package app.sheet

/** The handle held before a load has produced anything and after it was disposed: disposing it does nothing. */
class NoOpHandle : Disposable {
    override fun dispose() {
    }
}
