package app.voice.room

import android.app.Activity
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.feature.main.HomeScopeSwitchView
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import app.layout.segment.familyDetailIntent

/**
 * One listener class serves many screens; kind selects the handler and fixes what type target must
 * be.
 */
class MultiClickListener : View.OnClickListener {
    @JvmField
    val kind: Int

    @JvmField
    val position: Int

    @JvmField
    val target: Any?

    constructor(position: Int, target: Any?, kind: Int) {
        this.kind = kind; this.position = position; this.target = target
    }

    constructor(target: Any?, position: Int, kind: Int) {
        this.kind = kind; this.target = target; this.position = position
    }

    override fun onClick(view: View?) {
        val target = this.target
        val position = this.position
        when (kind) {
            1 -> {
                run {
                    val activity = target as Activity
                    activity.startActivity(
                        familyDetailIntent(
                            activity,
                            position
                        )
                    )
                }; return
            }


            8 -> {
                val binding = (target as ProfileRelationsActivity).binding
                (binding.viewPager as ViewPager2).setCurrentItem(position)
                return
            }

            15 -> {
                (target as ViewPager2).setCurrentItem(position)
            }

            16 -> {
                val switchView = target as HomeScopeSwitchView
                // Re-tapping the current scope does not notify the listener.
                if (position != switchView.selected) {
                    switchView.select(position, true)
                    val listener = switchView.onSelect
                    if (listener != null) {
                        listener.invoke(position)
                    }
                }
            }

        }
    }
}
