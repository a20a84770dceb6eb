/*
 * Carries four separate jobs over one target, each casting it to the type it needs: starting a
 * voice-room join, handling custom-background upload events, wiring a row click and loading a
 * relation list. The join builds two layers of callbacks, each bound back to this object or to a
 * relay by a kind number, and hands them to a flow that runs in the host's coroutine scope. The
 * upload callbacks only update the claim activity and redraw it. The relation loader maps server
 * rows to list items without touching the target.
 */
package app.ui

import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import app.wallet2.AppLog
import app.network.ApiClient
import app.session2.UserSession2 as UserSession
import bridge.BridgeCallback
import clicks.JoinClickListener
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity
import composite.CompositeCallback
import holders.ClickableHolder
import kotlinx.coroutines.launch
import listeners.ClickRelay
import relation.RelationUserItem
import relay.CallbackRelay
import rewards.ClaimPhase
import room.JoinFlowLog
import room.RoomTask
import upload.UploadCallback
import upload.UploadStage
import upload.UploadTarget
import voicejoin.FlowSink
import voicejoin.FlowStep
import voicejoin.FlowSupplier
import voicejoin.JoinAction
import voicejoin.JoinBinder
import voicejoin.JoinConsumer
import voicejoin.JoinHeaderRenderer
import voicejoin.JoinNotifier
import voicejoin.JoinTask
import voicejoin.JoinViewBindings
import voicejoin.VoiceJoinFlow
import voicejoin.VoiceJoinHost
import voicejoin.VoiceJoinJob

/**
 * MultiAdapter's members of another version: the voice-join starter over a `VoiceJoinHost`
 * (the `voicejoin.*` steps and `JoinViewBindings`, which stand in no file; the program joins a room through
 * LantaRenDeps), the custom-background claim's upload callback (`claimPhase`, `setSubmitting`, `renderState`, which
 * the program's CustomBgClaimActivity does not have), a row click relay over `holders.ClickableHolder` and the
 * relation-list loader building `relation.RelationUserItem`. Nothing builds or calls them. Kept out of the build,
 * under its own name so the two never meet.
 */
class MultiAdapter2(val target: Any) : UploadCallback {
    /**
     * Returns true only when no user is signed in, after a toast and the host's onMissingUser. A
     * signed-in user gets false, whether the join started or the room id was not positive and
     * nothing happened.
     */
    fun startVoiceJoin(): Boolean {
        val host = target as VoiceJoinHost
        val context = host.context
        val userId = UserSession.currentUserId(context)
        if (userId == null) {
            Toast.makeText(context, host.stringResolver(2131890338) as CharSequence, Toast.LENGTH_SHORT).show()
            host.onMissingUser()
            return true
        }
        // A room id of zero or below skips the whole join.
        if (host.roomId > 0) {
            host.onJoinStarted(SystemClock.elapsedRealtime())
            val scope = host.scope
            val resources = host.resources
            val fragmentManager = host.fragmentManager
            // Each callback carries this object and a kind number that decides what it does when
            // called. JoinViewBindings takes them by position, so the argument order below must
            // match its constructor.
            val action0 = JoinAction(this, 0)
            val consumer0 = JoinConsumer(this, 0)
            val action10 = JoinAction(this, 10)
            val action14 = JoinAction(this, 14)
            val hostTask1 = JoinTask(this, 1)
            val binder0 = JoinBinder(this, 0)
            val action16 = JoinAction(this, 16)
            val roomTask4 = RoomTask(this, 4)
            val notifier1 = JoinNotifier(this, 1)
            val consumer6 = JoinConsumer(this, 6)
            val action17 = JoinAction(this, 17)
            val binder1 = JoinBinder(this, 1)
            val action7 = JoinAction(this, 7)
            val action15 = JoinAction(this, 15)
            val consumer7 = JoinConsumer(this, 7)
            val binder2 = JoinBinder(this, 2)
            val action18 = JoinAction(this, 18)
            val action19 = JoinAction(this, 19)
            val consumer8 = JoinConsumer(this, 8)
            val action20 = JoinAction(this, 20)
            val action21 = JoinAction(this, 21)
            val action1 = JoinAction(this, 1)
            val consumer1 = JoinConsumer(this, 1)
            val action2 = JoinAction(this, 2)
            val consumer2 = JoinConsumer(this, 2)
            val action3 = JoinAction(this, 3)
            val consumer3 = JoinConsumer(this, 3)
            val action4 = JoinAction(this, 4)
            val stateMap = host.stateMap
            val chatView = host.chatView
            val action5 = JoinAction(this, 5)
            val action6 = JoinAction(this, 6)
            val action8 = JoinAction(this, 8)
            val action9 = JoinAction(this, 9)
            val action11 = JoinAction(this, 11)
            val consumer4 = JoinConsumer(this, 4)
            val action12 = JoinAction(this, 12)
            val consumer5 = JoinConsumer(this, 5)
            val actionView = host.actionView
            val notifier0 = JoinNotifier(this, 0)
            val action13 = JoinAction(this, 13)
            val roomId = host.roomId
            val roomTag = host.roomTag
            val statusText = host.statusText
            val detailText = host.detailText
            val extraText = host.extraText
            val statusIcon = host.statusIcon
            val stateKeys = host.stateKeys
            val stateCache = host.stateCache
            val bindings = JoinViewBindings(
                scope, context, resources, fragmentManager, roomId, roomTag, userId, action0, consumer0, action10,
                action14, hostTask1, binder0, action16, roomTask4, notifier1, consumer6, statusText, detailText,
                extraText, statusIcon, action17, binder1, action7, action15, consumer7, binder2, action18, action19,
                consumer8, action20, action21, action1, consumer1, action2, consumer2, action3, consumer3, action4,
                stateMap, stateKeys, stateCache, chatView, action5, action6, action8, action9, action11, consumer4,
                action12, consumer5, actionView, notifier0, action13
            )
            // This second layer of steps, suppliers and sinks is built over a relay of the
            // bindings (kind 11), so the flow reaches the host's views and callbacks through it.
            val relay = CallbackRelay(bindings, 11)
            val step0 = FlowStep(relay, 0)
            val supplier0 = FlowSupplier(relay, 0)
            val step8 = FlowStep(relay, 8)
            val step9 = FlowStep(relay, 9)
            val relayTask0 = JoinTask(relay, 0)
            val sink1 = FlowSink(relay, 1)
            val step10 = FlowStep(relay, 10)
            val relayRoomTask3 = RoomTask(relay, 3)
            val bridge3 = BridgeCallback(relay, 3)
            val supplier7 = FlowSupplier(relay, 7)
            val step12 = FlowStep(relay, 12)
            // The header renderer gets the status texts, icon and step12, and is combined with the
            // relay in a CompositeCallback of kind 6 that the flow receives as one argument.
            val headerRenderer = JoinHeaderRenderer(resources, statusText, detailText, extraText, statusIcon, step12)
            val headerRelay = CompositeCallback(headerRenderer, 6, relay)
            val sink0 = FlowSink(relay, 0)
            val step11 = FlowStep(relay, 11)
            val step13 = FlowStep(relay, 13)
            val supplier8 = FlowSupplier(relay, 8)
            val sink2 = FlowSink(relay, 2)
            val step14 = FlowStep(relay, 14)
            val step15 = FlowStep(relay, 15)
            val supplier9 = FlowSupplier(relay, 9)
            val step16 = FlowStep(relay, 16)
            val step1 = FlowStep(relay, 1)
            val step2 = FlowStep(relay, 2)
            val supplier1 = FlowSupplier(relay, 1)
            val step3 = FlowStep(relay, 3)
            val supplier2 = FlowSupplier(relay, 2)
            val step4 = FlowStep(relay, 4)
            val supplier3 = FlowSupplier(relay, 3)
            val step5 = FlowStep(relay, 5)
            val step6 = FlowStep(relay, 6)
            val step7 = FlowStep(relay, 7)
            val supplier4 = FlowSupplier(relay, 4)
            // Besides the relay callbacks, the flow also takes some first-layer callbacks
            // (action11, consumer4, action12, notifier0, action13) and the host's state map, keys,
            // cache and chat view directly.
            val joinFlow = VoiceJoinFlow(
                scope, context, step0, roomId, roomTag, userId, supplier0, step8, step9, relayTask0, sink1, step10,
                relayRoomTask3, bridge3, supplier7, headerRelay, sink0, step11, step13, supplier8, sink2, step14,
                step15, supplier9, step16, step1, step2, supplier1, step3, supplier2, step4, supplier3, step5,
                stateMap, stateKeys, stateCache, chatView, step6, step7, action11, consumer4, action12, supplier4,
                notifier0, action13
            )
            // The trace id comes from supplier4 and links the start log line to the launched job.
            val traceId = supplier4.invoke() as String
            // Taken before launching, so the job receives the moment the flow began.
            val startedAt = SystemClock.elapsedRealtime()
            JoinFlowLog.log(traceId, roomId, "join_flow_start", userId)
            if (roomId > 0) {
                // Room and user ids reach their steps before the notice and the launch, so the
                // flow has them when it starts.
                step8.invoke(roomId)
                step9.invoke(userId)
                val title = context.getString(2131890324)
                val message = context.getString(2131890325)
                // Title and message are read with getString and sent under the tag
                // voice_initial_join.
                notifier0.invoke("voice_initial_join", title, message)
                // The job runs in the host's scope and ends with it; this method returns without
                // waiting for the job.
                scope.launch(block = VoiceJoinJob(joinFlow, traceId, userId, startedAt))
            }
            val supplier5 = FlowSupplier(relay, 5)
            val supplier6 = FlowSupplier(relay, 6)
            // The action view's click handler is set after the launch, built from two more relay
            // suppliers and the fragment manager with kind 3.
            actionView.setOnClickListener(JoinClickListener(supplier5, supplier6, fragmentManager, 3))
            return false
        }
        return false
    }

    /**
     * A rejected upload shows a fixed message and re-enables submitting; the rejected target
     * itself is not read.
     */
    override fun onRejected(target: UploadTarget) {
        val activity = this.target as CustomBgClaimActivity
        Toast.makeText(activity, 2131886769, Toast.LENGTH_SHORT).show()
        activity.setSubmitting(false)
    }

    /**
     * A null stage clears the claim phase, and each upload stage maps to the claim phase of the
     * same name. The activity then redraws from its current uiState.
     */
    override fun onStageChanged(stage: UploadStage?) {
        val activity = target as CustomBgClaimActivity
        activity.claimPhase = when (stage) {
            null -> null
            UploadStage.PREPARING -> ClaimPhase.PREPARING
            UploadStage.UPLOADING -> ClaimPhase.UPLOADING
        }
        activity.renderState(activity.uiState)
    }

    /**
     * The error is logged only when one is given; the toast and the re-enabled submit happen in
     * both cases.
     */
    override fun onFailed(messageRes: Int, error: Exception?) {
        if (error != null) {
            AppLog.error("CustomBg", "submit_error", error)
        }
        val activity = target as CustomBgClaimActivity
        Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show()
        activity.setSubmitting(false)
    }

    /**
     * Every click on the holder's row goes to a ClickRelay of kind 12 bound to this object.
     */
    fun bindClickListener() {
        (target as ClickableHolder).rowView.setOnClickListener(ClickRelay(this, 12))
    }

    /**
     * Suspends on the relation request for kind and returns one item per server row, in server
     * order; an empty answer gives an empty list. For the display id, a blank display_id with code
     * A1 gives A1, and both missing for user 42 gives 42.
     */
    suspend fun loadRelationUsers(kind: Int): List<RelationUserItem> {
        val relations = ApiClient.relationApi().getRelations(kind)
        return relations.map { dto ->
            // Falls back from display id to special id code, then to the numeric user id
            val displayId = dto.display_id?.takeIf { !it.isBlank() }
                ?: dto.special_id_code?.takeIf { !it.isBlank() }
                ?: dto.user_id.toString()
            // A missing daily rank becomes 0, and the seventh constructor argument is always
            // false.
            val dailyTopRank = dto.daily_top_rank
            RelationUserItem(
                dto.user_id,
                displayId,
                dto.nick_name,
                dto.head_image,
                dto.user_level,
                dto.receiver_level,
                false,
                dto.noble_level,
                dto.vip_name_color,
                dto.name_style,
                dto.id_style,
                dailyTopRank ?: 0
            )
        }
    }
}
