package app.sheet

/**
 * What ImageLoader.load2's shared holder slot keeps: the handle of a running image load or of its
 * animation registration; [dispose] ends it (ImageLoadHandle, AttachListener on detach).
 */
interface Disposable {
    fun dispose()
}
