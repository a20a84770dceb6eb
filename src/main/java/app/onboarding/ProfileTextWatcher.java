/*
 * A single TextWatcher whose kind selects one job: keeping the profile draft's nickname in step
 * with the field, toggling a chat send button, starting a fresh user search, or clearing a
 * withdraw field's highlight. Kind 0 acts in onTextChanged and the others in afterTextChanged.
 * target and owner are cast differently for each kind.
 */
package app.onboarding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity;
import com.solvifen.app.feature.search.SearchActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import app.search.tasks.SearchUsersUpdate;

import app.input.validation.TextValidator;

import app.lantaren.chat3.RoomChatController;

import app.withdraw.WithdrawAccountDialog;

// Shared text watcher; kind selects the behaviour: 0 = profile nickname, 1 = send button toggle,
// 2 = search query, anything else = withdraw account field border.
public final class ProfileTextWatcher implements TextWatcher {

    public final int kind;

    /**
     * The expected types depend on kind. Kind 0 takes an activity target and a counter TextView
     * owner. Kind 1 takes an EditText and an ImageButton, kind 2 an ImageView and a
     * SearchActivity, and any other kind a WithdrawAccountDialog and a FrameLayout. A mismatch
     * fails with ClassCastException on the first edit.
     */
    public final Object target;

    public final KeyEvent.Callback owner;

    public ProfileTextWatcher(int kind, KeyEvent.Callback owner, Object target) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kind 0 updates on every keystroke, before the edit settles.
        switch (kind) {
            case 0 -> {
                String raw = s != null ? s.toString() : null;
                // A null sequence becomes the empty string, so the draft nickname is never set to
                // null here.
                String text = raw == null ? "" : raw;
                CompleteProfileActivity activity = (CompleteProfileActivity) target;
                CompleteProfileViewState d = activity.draft;
                activity.draft = d.copy(d.getAvatarChoice(), text, d.getDob(), d.getSex(), d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                activity.updateNameCounter((TextView) owner, text);
                // The event records the grapheme count, not the text itself.
                OnboardingLog.log(AnalyticsCategory.UI,
                        "nickname.changed",
                        MapsKt.mapOf(new Pair<>("graphemes", TextValidator.countGraphemes(text))));
            }
            default -> { }
        }
    }

    @Override public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0 -> { }
            case 1 -> {
                RoomChatController.updateSendButton((EditText) target,
                        (ImageButton) owner);
            }
            case 2 -> {
                String raw;
                String text;
                // The query is trimmed and null becomes the empty string. A query of only spaces
                // therefore hides the clear icon and searches for "".
                if (s != null && (raw = s.toString()) != null) {
                    text = StringsKt.trim(raw).toString();
                } else {
                    text = null;
                }
                if (text == null) {
                    text = "";
                }
                ((ImageView) target).setVisibility(
                        StringsKt.isBlank(text) ? View.GONE : View.VISIBLE);
                var act = (SearchActivity) owner;
                // The previous job is cancelled before the next is launched, so only the latest
                // query's job is left uncancelled. Launching in the lifecycle scope ties the job
                // to the activity's lifecycle.
                if (act.searchJob != null) act.searchJob.cancel(null);
                act.searchJob = kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(act), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SearchUsersUpdate(act, text));
            }
            default -> {
                // Any edit in the withdraw field turns its highlight off.
                var wrap = (FrameLayout) owner;
                ((WithdrawAccountDialog) target).setHighlighted(wrap, false);
            }
        }
    }

    // No-op callbacks of the individual watchers.
    private void nicknameAfterTextChanged(Editable e) { }
    private void nicknameBeforeTextChanged(int start, int before, int count, CharSequence s) { }
    private void sendButtonBeforeTextChanged(int start, int before, int count, CharSequence s) { }
    private void sendButtonOnTextChanged(int start, int before, int count, CharSequence s) { }
    private void searchBeforeTextChanged(int start, int before, int count, CharSequence s) { }
    private void searchOnTextChanged(int start, int before, int count, CharSequence s) { }
    private void withdrawBeforeTextChanged(int start, int before, int count, CharSequence s) { }
    private void withdrawOnTextChanged(int start, int before, int count, CharSequence s) { }
}
