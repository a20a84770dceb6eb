/*
 * Shows audience members as a RecyclerView list of section headers, member rows and a page loader
 * row, diffed with AudienceDiffCallback kind 0. Each item's class picks a view type number,
 * onCreateViewHolder inflates a holder for that number, and onBindViewHolder casts the holder back
 * to the matching class, so these numbers must agree across those methods and prefillMemberPool.
 * Each member is turned into an AudiencePersonLook, and both the bind short-circuit and the diff
 * compare that look, so member fields left out of it never cause a redraw.
 */
package app.audience

import app.vip.center.ClickDispatcher
import android.graphics.drawable.Drawable
import com.solvifen.app.core.network.model.AudienceMemberDto

import app.ui.window.AgencyRowBinder

import app.buffer.AgeCalculator
import app.buffer.toAgeYears

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.solvifen.app.R

import app.util3.AppUtils

import app.badge3.Options

import app.text.NicknameFormatter
import app.image.ImageLoader

class AudienceAdapter(
  val personClickListener: (AudienceMemberDto, Drawable?) -> Unit,
) : ListAdapter<AudienceItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so the compiler requires these three cases to cover every
        // AudienceItem; a new subtype needs a number here and cases in both methods below.
        return when (getItem(position)) {
            is AudienceHeader -> 0
            is AudiencePerson -> 1
            is NoOpPreloader -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 2 and any unknown number get the loader holder, which onBindViewHolder leaves
        // unbound.
        return when (viewType) {
            0 -> SectionHeaderViewHolder(inflater.inflate(R.layout.item_force_audience_header, parent, false))
            1 -> MemberViewHolder(inflater.inflate(R.layout.item_voice_room_audience_member, parent, false), personClickListener)
            else -> RecyclerItemHolder(inflater.inflate(R.layout.item_force_audience_page_loader, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is AudienceHeader -> {
                // The cast depends on getItemViewType: a header position always gives type 0,
                // which is a SectionHeaderViewHolder.
                val h = holder as SectionHeaderViewHolder
                val titleRes = when (item.section) {
                    AudienceSection.HOST -> R.string.force_audience_section_administrator
                    AudienceSection.ADMINS -> R.string.force_audience_section_moderator
                    AudienceSection.AUDIENCE -> R.string.force_audience_section_fan
                }
                h.title.setText(titleRes)
            }
            is AudiencePerson -> {
                val h = holder as MemberViewHolder
                val member = item.member
                // The listener is set before the short-circuit below, so a recycled holder whose
                // look is unchanged still gets the current member object.
                h.itemView.setOnClickListener(ClickDispatcher(h, 12, member))

                // Skip rebinding when the look is unchanged.
                val look = AgeCalculator.toAudiencePersonLook(member)
                // Returning here skips the name, badge and avatar work, because the holder's views
                // were last set from an equal look.
                if (look == h.boundItem) return
                h.boundItem = look

                val safeName = NicknameFormatter.decodeText(look.name)
                h.nameView.text = safeName
                AgencyRowBinder.applyNameStyleWithColor(h.nameView, look.nameStyle, look.vipNameColor, h.defaultTextColor)
                val roleBadge = when (look.section) {
                    AudienceSection.HOST -> R.drawable.ic_audience_admin
                    AudienceSection.ADMINS -> R.drawable.ic_audience_moderator
                    AudienceSection.AUDIENCE -> 0
                }
                // Plain audience members get no role icon; 0 means the badge view is hidden.
                h.badgeView.visibility = if (roleBadge == 0) View.GONE else View.VISIBLE
                if (roleBadge != 0) h.badgeView.setImageResource(roleBadge)
                val options = Options(223, false, false, false, false)
                if (look.mysterious) {
                    h.badgesRow.setMysteriousOnly(options)
                } else {
                    h.badgesRow.bind(
                        look.sex,
                        look.birthday.toAgeYears(),
                        look.userLevel,
                        look.receiveLevel,
                        look.vipLevel,
                        look.isAppAdmin,
                        look.dailyTopRank,
                        options,
                    )
                }
                // The avatar is reloaded only when the look has changed.
                val avatarUrl = AppUtils.normalizeMediaUrl(look.avatarUrl)
                ImageLoader.load(h.avatarView, avatarUrl)
            }
            is NoOpPreloader -> Unit
        }
    }

    companion object {
        /**
         * One shared instance is passed to the ListAdapter constructor; kind 0 selects the
         * AudienceItem comparisons.
         */
        @JvmField
        val DIFF_CALLBACK = AudienceDiffCallback<AudienceItem>(0)

        /**
         * Puts [count] member view holders into [pool], one per animation frame,
         * waiting while the list is scrolling.
         */
        @JvmStatic
        fun prefillMemberPool(
            view: RecyclerView,
            pool: RecyclerView.RecycledViewPool,
            adapter: AudienceAdapter,
            count: Int,
        ) {
            // Stops when count reaches 0. The view must stay attached for each step, or the chain of
            // posts ends.
            if (count > 0 && view.isAttachedToWindow) {
                // While the list scrolls, the step is posted again with the same count, so no
                // holder is built in that frame; count 3 still needs three idle frames, however
                // long the scroll lasts.
                if (view.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    view.postOnAnimation { prefillMemberPool(view, pool, adapter, count) }
                    return
                }
                // Type 1 is passed directly, so it must match the member case in
                // onCreateViewHolder.
                pool.putRecycledView(adapter.createViewHolder(view, 1))
                view.postOnAnimation { prefillMemberPool(view, pool, adapter, count - 1) }
            }
        }
    }
}
