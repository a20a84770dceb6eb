/*
 * Shows a bottom sheet dialog card with a name and avatar taken from the fragment arguments, plus
 * an upgrade button. The dialog uses the same theme that getTheme returns and attaches a show
 * listener; the layout is inflated, then filled in onViewCreated, which throws unless arguments
 * were set.
 */
package app.ui.follow

import com.solvifen.app.R

class UserCardFragment : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {
    override fun getTheme(): Int {
        return 2131952526
    }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(requireContext(), 2131952526)
        dialog.setOnShowListener(app.voice.room.DialogShowListener(dialog, 3))
        return dialog
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
        return inflater.inflate(R.layout.bottom_sheet_user_card, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        val args = requireArguments()
        val nameView = view.findViewById<android.widget.TextView>(R.id.tvName)
        val nameText = args.getString("name")
        // A missing name shows as empty text.
        val displayName = if (nameText != null) nameText else ""
        nameView.text = displayName
        val avatarView = view.findViewById<android.view.View>(R.id.ivAvatar)
        val avatarUrl = args.getString("avatar")
        app.image.ImageLoader.load(avatarView as android.widget.ImageView, avatarUrl, R.drawable.pic_avatar_default)
        val container = view.findViewById<android.view.View>(R.id.cardContainer)
        // The layout's own bottom padding is captured once as the base, so each inset dispatch
        // recomputes from it instead of stacking.
        val defaultPadding = container.paddingBottom
        // Kind 0 sets bottom padding to this base plus the mask 2 bottom inset.
        val padding = app.ui.follow.InsetPaddingListener(defaultPadding, 0)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(container, padding)
        val upgradeView = view.findViewById<android.view.View>(R.id.btnUpgrade)
        upgradeView.setOnClickListener(app.vip.center.ClickDispatcher(this, 13, args))
    }
}
