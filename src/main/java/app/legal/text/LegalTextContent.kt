/*
 * Holds the strings for a legal-agreement line, made of a prefix and two link texts joined by a
 * separator, plus accessibility labels for its toggle and its checked and unchecked states.
 */
package app.legal.text

data class LegalTextContent(

    val prefix: String,


    val firstLinkText: String,


    val separator: String,


    val secondLinkText: String,


    val firstLinkUrl: String?,


    val secondLinkUrl: String?,


    val toggleA11y: String,

    val toggleCheckedA11y: String,

    val toggleUncheckedA11y: String

) {

    /**
     * Prints every field in declaration order, but labels the object "Content" rather than by its
     * class name.
     */
    override fun toString(): String =
        "Content(prefix=$prefix, firstLinkText=$firstLinkText, separator=$separator, " +
            "secondLinkText=$secondLinkText, firstLinkUrl=$firstLinkUrl, secondLinkUrl=$secondLinkUrl, " +
            "toggleA11y=$toggleA11y, toggleCheckedA11y=$toggleCheckedA11y, " +
            "toggleUncheckedA11y=$toggleUncheckedA11y)"

}
