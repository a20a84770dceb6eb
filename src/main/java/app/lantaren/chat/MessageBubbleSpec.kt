/*
 * Holds one chat bubble's look: a fallback drawable resource, a bubble image URL with four cap
 * insets, and four optional corner image URLs.
 */
package app.lantaren.chat

data class MessageBubbleSpec(
    val fallbackRes  : Int,
    val bubbleImgUrl : String?,
    val capLeft      : Int,
    val capTop       : Int,
    val capRight     : Int,
    val capBottom    : Int,
    val cornerTlUrl  : String?,
    val cornerTrUrl  : String?,
    val cornerBlUrl  : String?,
    val cornerBrUrl  : String?,
) {
    /**
     * Spells out every field, but under the name Spec rather than the class name.
     */
    override fun toString(): String =
        "Spec(fallbackRes=$fallbackRes, bubbleImgUrl=$bubbleImgUrl, capLeft=$capLeft, capTop=$capTop, " +
            "capRight=$capRight, capBottom=$capBottom, cornerTlUrl=$cornerTlUrl, cornerTrUrl=$cornerTrUrl, " +
            "cornerBlUrl=$cornerBlUrl, cornerBrUrl=$cornerBrUrl)"
}
