package app.dispatch4

/**
 * An image the background preview handed back (ImagePickerCallback mode 3): its [bytes] as read
 * from the preview's file, whether they were re-encoded on the way ([reencoded]; the preview
 * keeps the file as it is), and its file [extension].
 */
class DatePickerBinding(
    val bytes: ByteArray,
    val reencoded: Boolean,
    val extension: String,
)
