package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.settings.ui.CardFragmentErrorRetryBinding
import com.solvifen.app.R

/**
 * Views of res/layout/activity_phone_binding.xml (PhoneBindingActivity: bind or change the phone
 * number), under the names the screen uses (its form of the merged ActivitySettingsBinding): the top
 * bar [footerLayout] with back [rootView] and title [actionSection]; the two-step indicator
 * [skeletonView]; the step title [statsSection] and subtitle [refreshLayout]; the current number
 * panel [fieldCurrent] showing [profileCard]; the new number's frame [fieldPhone] with the country
 * row [headerLayout] (dial code [badgeSection], country [libOds]) and the number field
 * [navSection], and its error [tvPhoneError]; the code row [listSection]; the channel card
 * [channelCard]; the bottom bar [loadingView] with the primary button [titleText].
 */
class ActivityPhoneBindingBinding(
    val root: LinearLayout,
    val footerLayout: LinearLayout,
    val rootView: ImageView,
    val actionSection: TextView,
    val skeletonView: Steps,
    val statsSection: TextView,
    val refreshLayout: TextView,
    val fieldCurrent: LinearLayout,
    val profileCard: TextView,
    val fieldPhone: LinearLayout,
    val headerLayout: LinearLayout,
    val badgeSection: TextView,
    val libOds: TextView,
    val navSection: EditText,
    val tvPhoneError: TextView,
    val listSection: CardFragmentErrorRetryBinding,
    val channelCard: login.CodeChannelView,
    val loadingView: LinearLayout,
    val titleText: TextView,
) {
    /**
     * The step indicator: the first step's badge [stepBadge] (a number, or a tick once done), the
     * line [stepLine] to the second step's circle [stepCircle], and the two labels.
     */
    class Steps(
        val root: LinearLayout,
        val stepBadge: TextView,
        val stepLine: View,
        val stepCircle: TextView,
        val labelStart: TextView,
        val labelEnd: TextView,
    )

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPhoneBindingBinding {
            val root = inflater.inflate(R.layout.activity_phone_binding, null, false) as LinearLayout
            return ActivityPhoneBindingBinding(
                root,
                root.findViewById(R.id.phone_binding_top_bar),
                root.findViewById(R.id.phone_binding_back),
                root.findViewById(R.id.phone_binding_title_text),
                Steps(
                    root.findViewById(R.id.phone_binding_steps),
                    root.findViewById(R.id.phone_binding_step_badge),
                    root.findViewById(R.id.phone_binding_step_line),
                    root.findViewById(R.id.phone_binding_step_circle),
                    root.findViewById(R.id.phone_binding_step_label_start),
                    root.findViewById(R.id.phone_binding_step_label_end),
                ),
                root.findViewById(R.id.phone_binding_step_title_text),
                root.findViewById(R.id.phone_binding_step_subtitle_text),
                root.findViewById(R.id.phone_binding_current),
                root.findViewById(R.id.phone_binding_current_text),
                root.findViewById(R.id.phone_binding_phone_field),
                root.findViewById(R.id.phone_binding_country_row),
                root.findViewById(R.id.phone_binding_dial_code_text),
                root.findViewById(R.id.phone_binding_country_text),
                root.findViewById(R.id.phone_binding_phone_input),
                root.findViewById(R.id.phone_binding_phone_error_text),
                CardFragmentErrorRetryBinding.bind(root.findViewById(R.id.phone_binding_code_row)),
                root.findViewById(R.id.phone_binding_channel_card),
                root.findViewById(R.id.phone_binding_bottom_bar),
                root.findViewById(R.id.phone_binding_primary),
            )
        }
    }
}
