/*
 * Contract for list entries that expose a string key, such as ErrorState and SkeletonStripKey.
 */
package app.mirolix

interface ItemKey {
    val key: String
}
