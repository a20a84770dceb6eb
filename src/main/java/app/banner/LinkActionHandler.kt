/*
 * Turns a link string into either a bitmap lookup or an event logged on the overlay passed in,
 * with the branch fixed by the mode chosen at construction. As a (String) -> Any? function, it
 * returns a nullable Bitmap from modes 0 and 1 and Unit from every other mode, so callers must
 * know which mode they built before casting the result.
 */
package app.banner

import android.graphics.Bitmap

/**
 * Handles a link string according to [mode]: modes 0 and 1 resolve a bitmap,
 * mode 2 reports "contract:" links, mode 3 reports "double:" card lists and
 * any other mode reports "partner:" user ids.
 */
class LinkActionHandler(

    private val source: CardGameOverlay,

    private val mode: Int,

) : (String) -> Any? {

    override fun invoke(linkActionSpec: String): Any? {

        return when (mode) {

            0 -> {

                // The cast throws ClassCastException if the provider returns a non-null value that
                // is not a Bitmap.
                source.bitmapProvider(linkActionSpec) as Bitmap?

            }

            1 -> {

                source.bitmapProvider(linkActionSpec) as Bitmap?

            }

            2 -> {

                // Links without the prefix are ignored; a bare "contract:" logs an empty contract
                // string.
                if (linkActionSpec.startsWith("contract:")) {

                    val contract = linkActionSpec.removePrefix("contract:")

                    source.logEvent(

                        mapOf("contract" to contract),

                        "contract",

                    )

                }

                Unit

            }

            3 -> {

                if (linkActionSpec.startsWith("double:")) {

                    // For example, "double:A,,B," yields ["A", "B"] because empty entries are
                    // dropped.
                    val cards = linkActionSpec.removePrefix("double:")

                        .split(',')

                        .filter { it.isNotEmpty() }

                    source.logEvent(

                        mapOf("cards" to cards),

                        "double",

                    )

                }

                Unit

            }

            else -> {

                // removePrefix leaves a string without the prefix unchanged, so a bare "42" also
                // logs 42, while "partner:x" parses to null and logs nothing.
                val partnerUserId = linkActionSpec.removePrefix("partner:").toLongOrNull()

                if (partnerUserId != null) {

                    source.logEvent(

                        mapOf("partner_user_id" to partnerUserId),

                        "partner",

                    )

                }

                Unit

            }

        }

    }

}
