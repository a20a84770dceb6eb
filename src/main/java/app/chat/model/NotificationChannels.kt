/*
 * Declares the app's notification channels and reconciles them with those the system already
 * holds, on Android O and later. syncChannels reads the current channels, walks channelSpecs in
 * order, and builds only channels that are missing or whose name or description differ, then
 * submits them in one batch. Persistent ids get a silent setup when first created. Other new
 * channels get badges and vibration. Changed channels keep the user's current importance, badge,
 * vibration and lock-screen settings.
 */
package app.chat.model

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationChannels {
    /**
     * Ids listed here are created silent, with no sound, vibration or badge, and public on the
     * lock screen; once they exist they are treated like any other spec.
     */
    val persistentChannelIds = setOf("calls", "calls_ongoing", "voice_room_foreground_v2")

    /**
     * Each spec gives importance, id, name and description in that order; the id is the key
     * matched against existing channels.
     */
    val channelSpecs = listOf(
        ChannelSpec(NotificationManager.IMPORTANCE_HIGH, "c2c_messages", "Messages", "C2C chat notifications"),
        ChannelSpec(NotificationManager.IMPORTANCE_HIGH, "system_notifications", "System", "System notifications"),
        ChannelSpec(NotificationManager.IMPORTANCE_DEFAULT, "social_notifications", "Social", "Social notifications"),
        ChannelSpec(NotificationManager.IMPORTANCE_HIGH, "support_messages", "Support", "Replies from Zentrova Support"),
        ChannelSpec(NotificationManager.IMPORTANCE_HIGH, "calls", "Calls", "Incoming voice calls"),
        ChannelSpec(NotificationManager.IMPORTANCE_LOW, "calls_ongoing", "Ongoing call", "Ongoing voice call"),
        ChannelSpec(
            NotificationManager.IMPORTANCE_LOW,
            "voice_room_foreground_v2",
            "Voice room",
            "Keeps the voice room active while the app is in the background."
        )
    )

    fun syncChannels(context: Context,) {
        // Notification channels exist only from API 26, so older versions do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Returns without doing anything if the notification service is missing or is not a
        // NotificationManager.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val existingChannels = manager.notificationChannels.associateBy { it.id }

        val channelsToCreate = channelSpecs.mapNotNull { spec ->
            val existingChannel = existingChannels[spec.id]
            when {
                spec.id in persistentChannelIds && existingChannel == null -> {
                    NotificationChannel(spec.id, spec.name, spec.importance).apply {
                        description = spec.description
                        setShowBadge(false)
                        enableVibration(false)
                        setSound(null, null)
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    }
                }

                // Unchanged channels are left alone
                existingChannel != null &&
                    existingChannel.name?.toString() == spec.name &&
                    existingChannel.description == spec.description -> null

                else -> {
                    // Re-creating an existing id updates its name and description; passing the
                    // existing importance keeps the user's choice, so a Messages channel the user
                    // lowered stays low.
                    NotificationChannel(
                        spec.id,
                        spec.name,
                        existingChannel?.importance ?: spec.importance
                    ).apply {
                        description = spec.description
                        if (existingChannel == null) {
                            setShowBadge(true)
                            enableVibration(true)
                            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                        } else {
                            setShowBadge(existingChannel.canShowBadge())
                            enableVibration(existingChannel.shouldVibrate())
                            lockscreenVisibility = existingChannel.lockscreenVisibility
                        }
                    }
                }
            }
        }

        if (channelsToCreate.isNotEmpty()) {
            manager.createNotificationChannels(channelsToCreate)
        }
    }
}
