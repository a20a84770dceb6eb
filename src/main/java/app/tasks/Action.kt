/*
 * Holds a labelled click handler with an optional icon and a destructive flag.
 */
package app.tasks

data class Action(
    val label: String,
    val icon: Int? = null,
    val destructive: Boolean = false,
    val onClick: () -> Unit
)
