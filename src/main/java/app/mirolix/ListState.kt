/*
 * A host center list row; key identifies it, e.g. "section:" plus the title.
 */
package app.mirolix

interface ListState {
    val key: String
}
