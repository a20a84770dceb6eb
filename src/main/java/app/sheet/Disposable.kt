package app.sheet

/** A started image load (or its animation registration) that can be released: [ImageLoader.load2]'s handle. */
interface Disposable {
    fun dispose()
}
