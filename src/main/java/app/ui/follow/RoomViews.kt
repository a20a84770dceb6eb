/*
 * Groups the views of a room screen, from title and host info to three seat rows, into one value.
 */
package app.ui.follow

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * As a data class, its equals and copy work on these view references.
 */
internal data class Result(
    val titleView: TextView,
    val idView: TextView,
    val hostInfoView: View,
    val hostAvatarView: ImageView,
    val roomLockIconView: ImageView,
    val viewerCountView: TextView,
    val viewersContainerView: View,
    val settingsView: ImageView,
    val closeView: ImageView,
    val topSeatsRowView: View,
    val middleSeatsRowView: View,
    val bottomSeatsRowView: View
)
