/*
 * Remembers on the device which user ids have settled leaderboard consent, and builds the styled
 * confirmation dialog used for that and other prompts. showConsentIfNeeded gates on a positive
 * user id, the stored set read by hasConsented and the in-flight marker lastUserId, then runs
 * showLeaderboardConsent on the activity's lifecycle scope; markConsented adds an id to the same
 * set. Every read and write goes through getPreferences, which opens the preferences file once and
 * caches it in prefs.
 */
package app.settings.ui

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.remote.AccountRepository
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.launch

object LeaderboardConsentHelper {
        /**
         * Its value is a string set of user ids in decimal form, so each lookup converts the id
         * with toString.
         */
        private const val RESOLVED_KEY = "leaderboard_consent.resolved_users.v1"
        private const val PREFS_NAME = "leaderboard_consent_prefs"

        /**
         * Volatile because getPreferences reads it outside the lock.
         */
        @Volatile
        var prefs: SharedPreferences? = null
        /**
         * User id whose consent check is running, or null when none is.
         */
        @Volatile
        var lastUserId: Int? = null
        @Volatile
        var lastUpdated: Long = 0

        fun hasConsented(activity: MainActivity, userId: Int): Boolean {
            if (userId <= 0) return false
            val set = getPreferences(activity).getStringSet(RESOLVED_KEY, emptySet()).orEmpty()
            return set.contains(userId.toString())
        }

        /**
         * For a signed-in user with no choice stored here (markConsented), asks the server for the
         * leaderboard consent and shows the dialog only while it is pending (showLeaderboardConsent);
         * one check runs at a time for a user ([lastUserId], which showLeaderboardConsent clears).
         */
        fun showConsentIfNeeded(activity: MainActivity) {
            val userId = UserSession2.getUserId(activity) ?: return
            if (userId <= 0 || hasConsented(activity, userId) || lastUserId == userId) return
            // Set before the launch, so a second call for the same user while the check runs stops
            // at the lastUserId test.
            lastUserId = userId
            activity.lifecycleScope.launch { showLeaderboardConsent(activity, userId, AccountRepository(activity)) }
                // A check dropped with the screen before it ran lets the next screen ask again.
                .invokeOnCompletion { if (lastUserId == userId) lastUserId = null }
        }

        fun markConsented(context: Context, userId: Int) {
            if (userId <= 0) return
            val preferences = getPreferences(context)
            // The set returned by getStringSet must not be changed in place, so a copy is edited
            // and written back; adding an id already present changes nothing.
            val current = preferences.getStringSet(RESOLVED_KEY, emptySet())?.toMutableSet() ?: mutableSetOf()
            current.add(userId.toString())
            // apply updates the in-memory preferences at once and writes the file later, so
            // hasConsented sees the id right away.
            preferences.edit().putStringSet(RESOLVED_KEY, current).apply()
        }

    fun getPreferences(context: Context): SharedPreferences {
        // Double-checked: the first null test skips the lock once cached, the second stops two
        // threads from both opening the file; applicationContext keeps the cache from holding an
        // activity.
        return prefs ?: synchronized(this) {
            prefs ?: context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .also { prefs = it }
        }
    }

        fun createConsentDialog(
            context: Context,
            title: String?,
            message: String,
            confirmText: String?,
            cancelText: CharSequence? = null,
            tone: DialogTone = DialogTone.PRIMARY,
            onConfirm: () -> Unit = {}
        ): Dialog {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_leaderboard_consent, null, false)

        // Every view of the layout must be present, as in a generated view binding
        val iconView = content.findViewById<TextView>(R.id.consentIcon) ?: throw missingView(content, R.id.consentIcon)
        val confirmView = content.findViewById<TextView>(R.id.consentConfirm) ?: throw missingView(content, R.id.consentConfirm)
        content.findViewById<LinearLayout>(R.id.consentButtonRow) ?: throw missingView(content, R.id.consentButtonRow)
        val messageView = content.findViewById<TextView>(R.id.consentMessage) ?: throw missingView(content, R.id.consentMessage)
        val titleView = content.findViewById<TextView>(R.id.consentTitle) ?: throw missingView(content, R.id.consentTitle)

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The cast requires the layout's root to be a LinearLayout.
        dialog.setContentView(content as LinearLayout)
        // A tap outside, like the cancel view, closes the dialog without running onConfirm.
        dialog.setCanceledOnTouchOutside(true)

        titleView.text = title
        val hideTitle = title == null || title.isBlank()
        titleView.visibility = if (hideTitle) View.GONE else View.VISIBLE
        messageView.text = message
        // With no title the message loses its top margin, so no gap sits above it; this runs
        // before show, so the first layout uses it.
        if (title == null || title.isBlank()) {
            val params = messageView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
        }

        // The view with id consentIcon acts as the cancel button: shown only when cancelText is
        // given, and a tap on it only dismisses.
        iconView.visibility = if (cancelText != null) View.VISIBLE else View.GONE
        iconView.text = cancelText
        if (cancelText == null) {
            val params = iconView.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = 0
        }
        iconView.setOnClickListener { dialog.dismiss() }

        confirmView.text = confirmText
        confirmView.setBackgroundResource(tone.backgroundRes)
        confirmView.setOnClickListener {
            dialog.dismiss()
            onConfirm.invoke()
        }

        dialog.window?.apply {
            // A transparent window and zero decor padding let the layout's own background show
            // without the default frame, with the screen behind dimmed to 0.6.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.6f)
        }
        dialog.show()

        dialog.window?.let { window ->
            val resources = context.resources
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dialog_confirm_padding_horizontal) * 2
            val screenWidth = resources.displayMetrics.widthPixels
            // Width is the screen less twice the side padding, capped at the max width: with a
            // 1080 px screen, 24 px padding and a 900 px cap, 1080 - 48 = 1032 is cut to 900.
            val maxWidth = (screenWidth - horizontalPadding).coerceAtMost(
                resources.getDimensionPixelSize(R.dimen.leaderboard_dialog_max_width)
            )
            window.setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    private fun missingView(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
