package format

/** Text shown inside layouts of either direction. */
object DisplayText {

    /**
     * [text] as a first-strong isolate: it keeps its own direction inside the surrounding text, and
     * a number such as "1.234.567" (no strong character) reads left to right in an Arabic layout.
     */
    fun of(text: String): String = "\u2068$text\u2069"
}
