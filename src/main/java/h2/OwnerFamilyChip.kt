// The voice room's owner-family chip (RoomStateApplier → Deps.renderFamilyChip → LantaRenActionHandler3 25), an extension
// of p_2's companion so callers name it `p_2.renderOwnerFamilyChip`.
package h2

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.badge3.SvgaCache
import app.layout.segment.familyDetailIntent
import app.util4.ImageLoader
import com.opensource.svgaplayer.SVGAImageView
import com.solvifen.app.core.network.model.LantaRenStateDto

        /**
         * Shows the owner's family chip when dto carries an owner family with a positive id, else
         * hides it and drops its click listener; a null dto takes the hiding path.
         */
        fun p_2.Companion.renderOwnerFamilyChip(activity: Activity, dto: LantaRenStateDto?) {
            // If any of the four views is missing from the activity's layout, nothing is changed.
            val familyEntry = activity.findViewById<View>(2131363518) ?: return
            val familyBadge: View = activity.findViewById<LinearLayout>(2131363445) ?: return
            val familyName = activity.findViewById<TextView>(2131365128) ?: return
            val levelIcon = activity.findViewById<SVGAImageView>(2131363208) ?: return
            val ownerFamily = dto?.owner_family
            if (ownerFamily != null && ownerFamily.family_id > 0) {
                familyName.text = ownerFamily.name
                familyBadge.setBackgroundResource(ImageLoader.getLevelBadgeRes(ownerFamily.family_level).chipBgRes)
                val familyLevelIcon = ownerFamily.family_level_icon
                if (familyLevelIcon != null && !familyLevelIcon.isBlank()) {
                    levelIcon.visibility = View.VISIBLE
                    // The tag holds the icon URL last loaded, so a rebind with the same URL skips
                    // reloading the animation.
                    if (levelIcon.getTag(2131364683) != familyLevelIcon) {
                        levelIcon.setTag(2131364683, familyLevelIcon)
                        levelIcon.setTag(2131364708, true)
                        // A failed load forgets the URL, so the next bind tries it again.
                        SvgaCache.load(activity, levelIcon, familyLevelIcon, null, onError = { levelIcon.setTag(2131364683, null) }, sizeHint = 184)
                    }
                } else {
                    // Clearing the tag makes a later bind with an icon load it afresh.
                    levelIcon.setTag(2131364683, null)
                    levelIcon.visibility = View.GONE
                }
                familyEntry.visibility = View.VISIBLE
                val familyId = ownerFamily.family_id
                // familyId is copied out so the listener keeps the id of this bind.
                familyEntry.setOnClickListener { activity.startActivity(familyDetailIntent(activity, familyId)) }
                return
            }
            // Reached when there is no owner family or its id is 0 or below.
            familyEntry.visibility = View.GONE
            familyEntry.setOnClickListener(null)
        }
