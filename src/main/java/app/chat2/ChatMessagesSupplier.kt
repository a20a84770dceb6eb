/*
 * Maps an integer kind to one value or side effect of a ChatMessagesActivity, so a single function
 * type can stand in for many getters and actions. Every call reads the activity afresh and caches
 * nothing, so results follow the activity's current state. Action kinds return Unit and getter
 * kinds return the view or object. Some getters turn an unbound lateinit view into null or false.
 * Kinds 12 and 21 build image and voice send dependencies out of further kind-numbered objects
 * bound to the same activity.
 */
package app.chat2

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import app.callbacks2.RecordMapper
import app.chat.media.ImageMessageHelper
import app.chat.media.MessageSendDeps
import app.chat.media.MessageSendDepsHolder
import app.chat.media.VoiceSendDeps
import app.voice2.LazyValueSupplier
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

import java.io.File

/** Supplies a view, helper or action of [ChatMessagesActivity], chosen by [kind]. */
class ChatMessagesSupplier(
    val activity:   ChatMessagesActivity,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // Kinds 5 and 19 do the same refresh. Returning Unit rather than null lets a caller tell a
        // finished action from an unbound view.
        5  -> { activity.refreshChat(); Unit }
        // Uses the external cache dir, or the internal one when that is null, and names the file
        // by the current time in milliseconds. The content URI uses the packageName.fileprovider
        // authority and is stored on the activity before the camera launches. Any exception leaves
        // cameraImageUri null and launches nothing.
        6  -> { try { val dir = activity.externalCacheDir ?: activity.cacheDir; val file = File(dir, "c2c_camera_${System.currentTimeMillis()}.jpg").also { val parent = it.parentFile; if (parent != null && !parent.exists()) parent.mkdirs() }; val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file); activity.cameraImageUri = uri; activity.cameraLauncher.launch(uri, null) } catch (e: Exception) { activity.cameraImageUri = null }; Unit }
        // Views that are not bound yet yield null instead of throwing.
        7  -> try { activity.inputContainer } catch (e: UninitializedPropertyAccessException) { null }
        8  -> try { activity.sendButton } catch (e: UninitializedPropertyAccessException) { null }
        9  -> try { activity.attachmentPanel } catch (e: UninitializedPropertyAccessException) { null }
        // Unlike kind 11, this lets the exception escape when etInput is not yet bound.
        10 -> activity.etInput
        11 -> try { activity.etInput } catch (e: UninitializedPropertyAccessException) { null }
        // Each call builds a new helper and fetches the database again. Its dependencies are other
        // suppliers, callbacks and mappers of this activity, chosen by kind number.
        12 -> ImageMessageHelper(components = MessageSendDeps(activity, activity.contentResolver, activity.lifecycleScope, ChatMessagesProvider(activity, 30), activity.chatApi, ChatDatabase.getDatabase(activity), ChatMessagesProvider(activity, 29), ChatMessagesProvider(activity, 23), ChatMessagesProvider(activity, 24), ChatMessagesProvider(activity, 26), ChatMessagesProvider(activity, 27), ChatMessagesProvider(activity, 28), ChatMediaUploader(activity, null, 0), FileUploadCoroutine(activity, null, 0), ChatMessagesCallback(activity, 23), ChatMessagesCallback(activity, 24), ChatMessagesCallback(activity, 25), ChatMessageHandler(activity, 12), ResultMapper(activity, 5), ResultMapper(activity, 6), ChatMessagesProvider(activity, 21)))
        13 -> activity.currentFocus
        14 -> activity.rootView
        15 -> activity.supportFragmentManager
        16 -> activity.composerBar
        17 -> activity.replyBar
        18 -> activity.chatPanel
        19 -> { activity.refreshChat(); Unit }
        20 -> activity.cacheDir
        // The voice counterpart of kind 12, wrapped in a MessageSendDepsHolder and again rebuilt
        // on every call.
        21 -> MessageSendDepsHolder(VoiceSendDeps(activity, activity.lifecycleScope, ChatActivityProvider(activity, 15), activity.chatApi, ChatDatabase.getDatabase(activity), ChatActivityProvider(activity, 18), ChatActivityProvider(activity, 19), ChatActivityProvider(activity, 20), ChatActivityProvider(activity, 21), ChatActivityProvider(activity, 22), ChatActivityProvider(activity, 23), FileUploadCoroutine(activity, null, 1), ChatMessagesCallback(activity, 8), ChatMessagesCallback(activity, 9), ChatMessagesCallback(activity, 10), ChatMessageHandler(activity, 6), ResultMapper(activity, 5), ResultMapper(activity, 0), ChatActivityProvider(activity, 17)))
        // The recorder's askForMicrophone: each call asks for the microphone again; the answer goes to
        // ChatMessageHandler 14.
        22 -> { activity.activityResultRegistry.register("chat_mic_permission", androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { ChatMessageHandler(activity, 14)(it) }.launch(android.Manifest.permission.RECORD_AUDIO); Unit }
        23 -> activity.holdToTalk
        24 -> activity.voiceOverlayView
        // Whether the voice card view has been bound.
        25 -> try { activity.voiceCardView; true } catch (e: UninitializedPropertyAccessException) { false }
        26 -> activity.voiceCardView
        27 -> activity.tvVoiceTimer
        28 -> activity.tvVoiceHint
        else -> activity.ivVoiceArrow
    }
}
