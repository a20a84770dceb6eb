/*
 * Icon item with a nullable image URL, AvatarKind, Badge and NotificationTone.
 */
package app.callbacks2

data class Picture(val url: String?, val kind: AvatarKind, val badge: Badge, val tone: NotificationTone) : IconItem
