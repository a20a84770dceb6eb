/*
 * Inflates the reward upload layout and collects its views into one object. The FrameLayout root
 * is kept apart from the inner LinearLayout that is looked up by the id rootView. The activity
 * gets every view through this object after one inflate call; the class does no work of its own.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/activity_custom_reward_upload.xml (CustomRewardUploadActivity): the header,
 * the look's rules, the image slot with its preview, the pickers and the submit button; the top bar and the bottom
 * row take the window insets.
 */
class ActivityCustomRewardUploadBinding(
    val root: FrameLayout,
    val rootView: LinearLayout,
    val iconHolder: ImageView,
    val toolbarHost: TextView,
    val logoView: ImageView,
    val subtitleText: TextView,
    val amountText: TextView,
    val titleText: TextView,
    val extraRowOne: View,
    val tabBar: TextView,
    val infoLabel: TextView,
    val extraRowTwo: LinearLayout,
    val frameSlot: FrameLayout,
    val actionRow: View,
    val avatarView: ImageView,
    val detailRow: View,
    val footerRow: View,
    val panelLeft: ImageView,
    val panelRight: TextView,
    val sectionOne: TextView,
    val sectionTwo: TextView,
    val sectionThree: TextView,
    val pullRefresh: TextView,
    val progressIndicator: View,
    val sectionFour: View,
    val headerRow: View,
) {
    companion object {
        /**
         * Exposes inflate as a static method to Java, so no Companion reference is needed.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCustomRewardUploadBinding {
            // The root here is a FrameLayout and the cast fails if the XML's top element differs.
            // With a null parent, the root's own layout_ attributes have nothing to apply to until
            // the caller attaches it.
            val root = inflater.inflate(R.layout.activity_custom_reward_upload, null, false) as FrameLayout
            // Every lookup starts at root and returns the first view in the tree with that id, so
            // ids must be unique across the layout. Parameters of the same type, such as the
            // TextView sections, could be swapped here without a compile error and would then bind
            // the wrong views.
            return ActivityCustomRewardUploadBinding(
                root,
                root.findViewById(R.id.rootView),
                root.findViewById(R.id.iconHolder),
                root.findViewById(R.id.toolbarHost),
                root.findViewById(R.id.logoView),
                root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.amountText),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.extraRowOne),
                root.findViewById(R.id.tabBar),
                root.findViewById(R.id.infoLabel),
                root.findViewById(R.id.extraRowTwo),
                root.findViewById(R.id.frameSlot),
                root.findViewById(R.id.actionRow),
                root.findViewById(R.id.avatarView),
                root.findViewById(R.id.detailRow),
                root.findViewById(R.id.footerRow),
                root.findViewById(R.id.panelLeft),
                root.findViewById(R.id.panelRight),
                root.findViewById(R.id.sectionOne),
                root.findViewById(R.id.sectionTwo),
                root.findViewById(R.id.sectionThree),
                root.findViewById(R.id.pullRefresh),
                root.findViewById(R.id.progressIndicator),
                root.findViewById(R.id.sectionFour),
                root.findViewById(R.id.headerRow),
            )
        }
    }
}
