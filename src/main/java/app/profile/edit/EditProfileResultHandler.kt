/*
 * Routes the profile editor's photo actions, and the results of the pickers it launches, back into
 * the activity. Fragment results carry an action name and an optional album slot. Before launching
 * a picker or the camera, the handler records pickingAvatar and albumSlot on the activity, because
 * the later crop result reads those two fields to decide whether the bytes go to the main avatar
 * or to album slot 0, 1 or 2. Activity results are split by kind into camera, region refresh,
 * image pick, GIF pick and crop outcomes, and the crop outcome ends in refreshPhotoUi.
 */
package app.profile.edit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import common.Navigator
import app.permission.RuntimePermissionHandler
import app.voice.profile.ActionInvoker
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.launch

class EditProfileResultHandler(
    private val activity: EditProfileActivity,
    private val kind: Int,
) : ActivityResultCallback<Any?>, FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val action = result.getString("action")
        // A missing action, or a name that matches no AgencyApiClient constant, ends handling
        // silently.
        val actionEnum = action?.let {
            runCatching { AgencyApiClient.valueOf(it) }.getOrNull()
        } ?: return
        val slotIndex = result.getInt("slot", -1)
        // Slot defaults to -1 when absent, so only 0, 1 and 2 count as album slots and anything
        // else targets the main photo.
        val isSlotValid = slotIndex in 0 until 3
        when (actionEnum) {
            AgencyApiClient.PHOTO -> {
                if (isSlotValid) {
                    // 相册槽位 → 选图更新该槽位
                    activity.pickingAvatar = false
                    // The slot index is stored before launching because the crop result reads
                    // albumSlot later to decide where the bytes go.
                    activity.albumSlot = slotIndex
                    // Both photo branches launch the same picker limited to JPEG, PNG and WebP;
                    // only the stored target differs.
                    activity.pickImageLauncher.launch(arrayOf("image/jpeg", "image/png", "image/webp"))
                } else {
                    // 主照片
                    activity.pickingAvatar = true
                    activity.albumSlot = -1
                    activity.pickImageLauncher.launch(arrayOf("image/jpeg", "image/png", "image/webp"))
                }
            }
            AgencyApiClient.VIDEO -> {
                // GIFs may only replace the main photo, and only when unlocked; otherwise the lock
                // dialog is shown instead of the picker.
                if (activity.gifUnlocked) {
                    activity.pickingAvatar = true
                    activity.albumSlot = -1
                    activity.pickGifLauncher.launch(arrayOf("image/gif"))
                } else {
                    Navigator.showLockDialog(activity, CacheEntry.GIF_LOCKED)
                }
            }
            AgencyApiClient.CAPTURE -> {
                // 槽位无效时作用于主照片，否则作用于该槽位
                activity.pickingAvatar = !isSlotValid
                // albumSlot keeps the raw index, even -1; the crop branch treats any out-of-range
                // value as the avatar.
                activity.albumSlot = slotIndex
                val dest = RuntimePermissionHandler(activity, 5)
                val shortcutViewResult = ActionInvoker(activity, 2)
                activity.cameraPermission.subscribe(shortcutViewResult, dest)
            }
            AgencyApiClient.DELETE -> {
                // 删除指定槽位的照片
                if (isSlotValid) {
                    activity.avatarSlots[slotIndex] = null
                    // slotCleared marks the slot as deleted in addition to dropping its bytes.
                    activity.slotCleared[slotIndex] = true
                    val slotImage = when (slotIndex) {
                        0 -> activity.binding.albumImage1; 1 -> activity.binding.albumImage2; 2 -> activity.binding.albumImage3; else -> null
                    }
                    val slotPlaceholder = when (slotIndex) {
                        0 -> activity.binding.albumDelete1; 1 -> activity.binding.albumDelete2; 2 -> activity.binding.albumDelete3; else -> null
                    }
                    slotImage?.setImageDrawable(null)
                    // The albumDelete view is made visible again as the empty-slot placeholder,
                    // the reverse of the crop branch hiding it.
                    slotPlaceholder?.visibility = View.VISIBLE
                    activity.refreshPhotoUi()
                }
            }
            AgencyApiClient.VIP_CENTER -> {
                // A failure to start the VIP screen is swallowed by runCatching.
                runCatching { activity.startActivity(Intent(activity, VipCenterActivity::class.java)) }
            }
        }
    }

    override fun onActivityResult(output: Any?) {
        when (kind) {
            1 -> { // 拍照结果
                val success = output as Boolean
                val photoUri = activity.cameraUri
                // cameraUri is cleared before success is checked, so a cancelled or failed capture
                // never leaves a target behind for a later result.
                activity.cameraUri = null
                if (success && photoUri != null) {
                    activity.launchCrop(photoUri)
                }
            }
            2 -> {
                val result = output as ActivityResult
                // The region label reloads whatever result code came back.
                activity.lifecycleScope.launch { refreshRegionLabel(activity) }
            }
            3 -> { // 图片选择回调
                val uri = output as Uri?
                if (uri != null) {
                    activity.lifecycleScope.launch { validateImageUri(activity, uri) }
                }
            }
            4 -> { // GIF 选择回调
                val gifForHomeScreen = output as Uri?
                    ?: return
                // The unlock flag is checked again at result time; a locked account only sees a
                // toast.
                if (activity.gifUnlocked) {
                    activity.lifecycleScope.launch { loadProfileImage(activity, gifForHomeScreen) }
                } else {
                    Toast.makeText(activity, R.string.gif_requires_unlock, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // 裁剪结果
                val result = output as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    val croppedBytes = result.data?.getByteArrayExtra("extra_cropped_bytes")
                    if (croppedBytes != null) {
                        val slotIndex = activity.albumSlot
                        // Example: albumSlot 1 with pickingAvatar false shows the bytes in
                        // albumImage2, hides albumDelete2 and stores them in avatarSlots[1];
                        // albumSlot -1 always goes to the avatar.
                        if (activity.pickingAvatar || slotIndex !in 0 until 3) {
                            // 主照片 → 更新头像显示
                            Glide.with(activity).load(croppedBytes).dontTransform().into(activity.binding.avatarImage)
                            activity.avatarBytes = croppedBytes
                            // Cropped avatar bytes are recorded as JPEG regardless of the picked
                            // file's type.
                            activity.imageFormat = ImageFormat.JPEG
                        } else {
                            // 相册槽位 → 更新该槽位显示
                            val slotImage = when (slotIndex) {
                                0 -> activity.binding.albumImage1
                                1 -> activity.binding.albumImage2
                                2 -> activity.binding.albumImage3
                                else -> null
                            }
                            val slotPlaceholder = when (slotIndex) {
                                0 -> activity.binding.albumDelete1
                                1 -> activity.binding.albumDelete2
                                2 -> activity.binding.albumDelete3
                                else -> null
                            }
                            if (slotImage != null && slotPlaceholder != null) {
                                Glide.with(activity).load(croppedBytes).dontTransform().into(slotImage)
                                slotPlaceholder.visibility = View.GONE
                                activity.avatarSlots[slotIndex] = croppedBytes
                            }
                        }
                        activity.refreshPhotoUi()
                    }
                }
            }
        }
    }
}
