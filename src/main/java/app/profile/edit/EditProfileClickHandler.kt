/*
 * Routes the edit-profile page's taps by the mode the handler was built with. The modes open the
 * interest sheet with the current selection, launch the region page, close the page, save the
 * profile, or open the media picker for the avatar. Every branch except closing hides the keyboard
 * first. Saving reads the nickname, validates it only when it is not blank, and starts saveProfile
 * in the activity's lifecycle scope.
 */
package app.profile.edit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import callbacks.SelectionCallback
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import common.Navigator
import ui.sheet.DialogShowHelper
import kotlinx.coroutines.launch
import app.session2.UserSession2
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult

/**
 * 资料编辑页的点击处理，按 [mode] 区分：0 兴趣，1 地区，2 返回，3 保存，其他为编辑头像。
 */
class EditProfileClickHandler(
    val activity: EditProfileActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.keyboardScrollHelper?.hideKeyboard()
                val selected = activity.interests.toList()
                val callback = SelectionCallback(activity)
                val fm = activity.supportFragmentManager
                // Showing a fragment after the activity has saved its state would fail, so in that
                // case the tap is ignored.
                if (!fm.isStateSaved) {
                    val sheet = InterestPickerSheet().apply {
                        arguments = Bundle().apply { putStringArrayList("arg_selected", ArrayList(selected)) }
                        listener = callback
                    }
                    DialogShowHelper.show(sheet, fm, "interests_picker_sheet")
                }
            }

            1 -> {
                activity.keyboardScrollHelper?.hideKeyboard()
                // The region page is started through interestsLauncher with no launch options.
                activity.interestsLauncher.launch(Intent(activity, RegionActivity::class.java), null)
            }

            2 -> activity.finish()

            3 -> {
                // 资料未加载完成或正在保存时忽略点击，防止覆盖资料或重复提交
                if (activity.loaded && !activity.isSaving) {
                    activity.keyboardScrollHelper?.hideKeyboard()
                    val uid = UserSession2.getUserId(activity)
                    if (uid != null) {
                        // 昵称：只有填写了才校验并提交，空则不修改昵称
                        val nickname = activity.binding.nicknameEdit.text?.toString() ?: ""
                        val trimmedNickname = nickname.trim()
                        var nicknameValue: String? = null
                        if (trimmedNickname.isNotEmpty()) {
                            nicknameValue = when (val validation = TextValidator.validate(nickname, FamilyField.NICKNAME, activity)) {
                                is InvalidResult -> {
                                    Toast.makeText(activity, validation.message, Toast.LENGTH_LONG).show()
                                    // Returning from onClick means an invalid nickname shows its
                                    // message and nothing is saved.
                                    return
                                }
                                else -> (validation as ValidResult).value
                            }
                        }
                        // The save is launched in the activity's lifecycleScope, so it is
                        // cancelled if the activity is destroyed.
                        activity.lifecycleScope.launch { activity.saveProfile(nicknameValue, uid) }
                    } else Toast.makeText(activity, R.string.profile_not_logged_in, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                activity.keyboardScrollHelper?.hideKeyboard()
                Navigator.openMediaPicker(activity, CacheEntry.AVATAR)
            }
        }
    }
}
