/*
 * Chip text paired with a kind; toString labels it as Chip.
 */
package app.callbacks2

data class Chip2(val text: String, val kind: CachedFamilyState) {
    override fun toString(): String = "Chip(text=$text, kind=$kind)"
}
