/*
 * Shows family join-request entries as list rows with a name, badges and an avatar. It wires each
 * row's two buttons to the adapter's primary and secondary callbacks. ListAdapter diffs submitted
 * lists with a shared callback. Rows are inflated with view binding, and clicks go through
 * listener objects that get the holder, the adapter, the item and an action index.
 */
package app.family.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceDiffCallback
import app.badge3.Options
import app.buffer.AgeCalculator
import app.databinding.ItemFamilyMemberBinding
import app.image.ImageLoader
import app.text.NicknameFormatter
import app.util3.AppUtils
import com.solvifen.app.R
import text.TextPatterns

class FamilyMembersAdapter(
    val primaryAction: (FamilyJoinRequestModel) -> Unit,
    val secondaryAction: (FamilyJoinRequestModel) -> Unit
) : ListAdapter<FamilyJoinRequestModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemFamilyMemberBinding.inflate(inflater, parent, false)
        return FamilyMemberViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only FamilyMemberViewHolder.
        val memberHolder = holder as FamilyMemberViewHolder
        val item = getItem(position)
        val name = NicknameFormatter.decodeText(item.nickName)
        val binding = memberHolder.binding
        // A blank decoded nickname is shown as a dash.
        binding.nameText.text = if (TextPatterns.isBlank(name)) "-" else name
        val age = AgeCalculator.calculateAge(item.birthday)
        // An age of zero or less goes to the badge row as null.
        val ageOrNull = if (age <= 0) null else age
        val options = Options(223, false, false, false, false)
        binding.badgesRow.setBadges(
            item.sex,
            ageOrNull,
            item.userLevel,
            item.receiverLevel,
            item.nobleLevel,
            item.isAppAdmin,
            item.dailyTopRank,
            options
        )
        // A null image path becomes an empty string before trimming and normalising;
        // default_avatar is passed to the loader as well.
        val avatarUrl = AppUtils.normalizeMediaUrl((item.headImage ?: "").trim())
        ImageLoader.load(binding.avatarImage, avatarUrl, R.drawable.default_avatar)
        // Both buttons are enabled again on every bind, because holders are recycled between
        // items.
        binding.primaryButton.isEnabled = true
        binding.secondaryButton.isEnabled = true
        val adapter = memberHolder.adapter
        // The two listeners differ only in their last argument: 0 for the primary button and 1 for
        // the secondary.
        binding.primaryButton.setOnClickListener(MemberActionClickListener(memberHolder, adapter, item, 0))
        binding.secondaryButton.setOnClickListener(MemberActionClickListener(memberHolder, adapter, item, 1))
    }

    companion object {
        /**
         * All instances of this adapter share this one diff callback.
         */
        val DIFF_CALLBACK = AudienceDiffCallback<FamilyJoinRequestModel>(17)
    }
}
