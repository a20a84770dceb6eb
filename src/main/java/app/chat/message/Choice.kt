/*
 * Holds one selectable tier option; its toString returns only the label.
 */
package app.chat.message

data class Choice(
        val id: Int,
        val name: String,
        val enabled: Boolean,
        val rangeText: String,
        val label: String
    ) {
        override fun toString(): String = label
    }
