/*
 * Checks the profile after startup and sends the user to CompleteProfileActivity when it is
 * incomplete. Badge data comes through a cooldown, and a thrown or null result ends the run. With
 * no country, the pending-profile flag is set and the full completion screen opens. Otherwise, a
 * sex other than 1 or 2, or a birthday that fails the parse or the age check, opens a basics-only
 * screen with the known sex and birthday. Either path calls finishAffinity.
 */
package app.main.work

import android.content.Intent
import app.badge.RewardBadgeUpdater
import app.session2.UserSession2
import app.util.AppHelpers
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.ui.MainActivity
import java.time.LocalDate

internal class ProfileCompletionTask(
    private val activity: MainActivity,
) {

    suspend fun run() {
        val badge = try {
            RewardBadgeUpdater.profileFetchTimeout.execCooldown(false) {
                activity.api.getRewardBadges(activeOnly = false)
            }
        } catch (e: Exception) {
            return
        } ?: return

        val sex = badge.sex
        val today = try {
            // Checked first so a finishing activity never starts another screen.
            if (activity.isFinishing) return
            // A countryId of 0 or below counts as no country.
            if (badge.countryId <= 0) {
                UserSession2.setPendingCompleteProfile(activity, true)
                activity.startActivity(CompleteProfileActivity.createIntent(activity, badge.nickName, false))
                activity.finishAffinity()
                return
            }
            LocalDate.now()
        } catch (e: Exception) {
            return
        }

        val dob = badge.birthday
        try {
            // e.g. sex 0 leaves birthdate null, so eligible is false and the basics-only screen
            // opens.
            val birthdate = if (sex == 1 || sex == 2) AppHelpers.parseBirthdayServer(dob) else null
            val eligible = if (birthdate != null) AppHelpers.isEligibleAge(birthdate, today) else false
            if (!eligible) {
                val intent = Intent(activity, CompleteProfileActivity::class.java).apply {
                    putExtra("extra_basics_only", true)
                    putExtra("extra_sex", sex)
                    putExtra("extra_birthday", dob)
                }
                activity.startActivity(intent)
                activity.finishAffinity()
            }
        } catch (e: Exception) {
            // Failures here are ignored.
        }
    }
}
