/*
 * Icon item built from face URLs, a Badge and a NotificationTone.
 */
package app.callbacks2

data class Faces(val urls: List<String>, val badge: Badge, val tone: NotificationTone) : IconItem
