/*
 * Drives a voice room's battle flow: the config sheet, a pending action launched as a coroutine, a
 * confirm dialog, a server poll for battle state, result messages, and a snapshot of the current
 * battle. launchAction stores the action and refreshes the gate before launching. pollState hands
 * each matching battle to applyState, and snapshot reads battleState. The methods share deps, the
 * one open dialog and pendingAction.
 */
package app.voice.room2

import app.layout4.ButtonKind
import app.ui.picker.ActionDialogPanel
import app.ui.picker.DialogKind
import app.lanrerel.BooleanCallback
import dordemex.invite.InviteStateMapper

/*
 * LanreRelController's members of another version (kept out of the build, under its own name
 * so the two never meet): nothing of the program calls them (the battle's config sheet, its confirm dialogs, the
 * action launcher, the state poll and its result messages, the presence snapshot), and they read what this version
 * does not hold: `LanreRelConfigBottomSheet`, `ActionDialogPanel`/`DialogKind`/`ButtonKind`, `InviteStateMapper`,
 * `BooleanCallback`, `PresenceErrorHandler`, the deps' `host`/`session`, `ApiClient.getLantaRenState`,
 * `LanreRelRepository.fetchState`. The controller that stands keeps the state, its reducer and the gate.
 */
class LanreRelController2 {
    fun showConfig() {
        // Without a positive room id nothing is shown, not even the toast below.
        if (deps.roomId() <= 0) return
        if (!isFeatureEnabled()) {
            deps.showToast(deps.resolveString(2131890179)); return
        }
        DialogShowHelper.show(LanreRelConfigBottomSheet(), deps.fragmentManager, "LanreRelConfigBottomSheet")
    }

    fun launchAction(action: PendingAction, mapper: InviteStateMapper = InviteStateMapper(14), onResult: (RepositoryResult) -> Unit, request: BooleanCallback? = null) {
        // Passing a request callback also turns on the background update in the coroutine.
        val updateBackground = request != null
        if (!isReady()) return
        val roomId = deps.roomId(); val userId = deps.userId()
        // The action is stored and the gate refreshed before the job starts, so refreshGate
        // already sees the new action.
        pendingAction = action; refreshGate()

        deps.scope.launch(block =
            RoomJoinCoroutine(request, roomId, userId, this, mapper, updateBackground, onResult))
    }

    fun showDialog(kind: DialogKind, onConfirm: () -> Unit) {
        val ac = deps.host.activity
        // Only one dialog is kept at a time: any earlier one is dismissed, even when the new one
        // is never shown.
        dialog?.dismiss(); dialog = null
        if (ac.isFinishing || ac.isDestroyed ) return
        val sc = android.widget.FrameLayout(ac)
        val dlg = AppHelpers.createFloatingDialog(ac, scrimAlpha =0.6f, scrimView= sc)
        sc.setOnClickListener { dlg.dismiss() }
        val card = ActionDialogPanel(ac).apply {
            flagView.icon = kind.icon ; flagView.invalidate()
            titleText.text = kind.title ; subtitleText.text = kind.message
            backButton.bind(ButtonKind.BACK, DimensionSpec.LARGE, resources.getString(2131889792), null)
            confirmButton.bind(ButtonKind.HOT, DimensionSpec.LARGE, resources.getString(kind.confirmText), null)
            setOnBack { dlg.dismiss() }
            setOnConfirm { dlg.dismiss(); onConfirm() }
        }
        sc.addView(card, android.widget.FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.Gravity.CENTER
        ))
        // If show throws, the error is swallowed and dialog stays null, so the next call has
        // nothing to dismiss.
        dialog = runCatching { dlg.show(); dlg }.getOrNull()
    }

    suspend fun fetchSnapshot() = engine.fetchState(deps.roomId(), deps.userId())

    suspend fun pollState(roomId: Int, userId: Int, filter: (LanreRelStateDto) -> Boolean = InviteStateMapper(11), updateBackground: Boolean = false, attempts: Int = 6,
        isCancelled: () -> Boolean
    ) {
        repeat(attempts) { attempt ->
            if (isCancelled()) return
            // Cancellation is rethrown so the coroutine stops; any other error only makes this
            // attempt's dto null.
            val dto :LantaRenStateDto?=try{ApiClient.instance().getLantaRenState(roomId, userId, deps.session.current.token) }
            catch(e: CancellationException) { throw e }catch (e: Exception){null }
            // A response is used only while the room it was asked for is still the current room.
            if(dto != null && roomId ==deps.roomId()) {
                if (updateBackground) {
                    val battle = dto.battle
                    // The background changes only for a battle with status 0, using the thumbnail
                    // or, when that is null, the full image.
                    if (battle != null && battle.battle_status == 0) deps.onBattleBackground(dto.voice_bg_image_thumb ?: dto.voice_bg_image)
                }
                val b = dto.battle?.takeIf(filter);b?.let{applyState(it)}
             }
            // With the default 6 attempts the waits are 350, 800, 1250 and so on up to 2600 ms,
            // and one wait follows even the last attempt.
            if (isCancelled()) return
            // Each further attempt waits a little longer.
            delay(350L+attempt*450L)
        }
    }

    /**
     * Success gives null, so no message is shown; Failed tries the gateway's text, then the
     * exception message, then a fixed string.
     */
    fun messageFor(g: RepositoryResult) = when (g) {
        is Mapped -> deps.resolveString(2131890179)
        is Forbidden -> deps.resolveString(2131889790)
        is Ignorable -> deps.resolveString(2131889789)
        is Inflight -> deps.resolveString(2131889791)
        is Failed -> VoiceChatUtils.gatewayErrorMessage(deps.host.activity, g.gatewayError) ?: g.error.message ?: deps.resolveString(2131886604)
        is Success -> null
    }

    fun snapshot(): PresenceErrorHandler {
        val current = battleState
        val status = current?.battle_status ?: 0
        val teamType = current?.battle_team_type ?: 0
        // With no battle held, status and team type read as 0, giving false flags, duration 0 and
        // Team.NONE; team type 1 is RED and 2 is BLUE.
        return PresenceErrorHandler(
            status != 0,
            status == 1, current?.battle_duration ?: 0,
            when (teamType) { 1 -> Team.RED; 2 -> Team.BLUE; else -> Team.NONE }
        )
    }
}
