/*
 * Builds and shows a ban notice from a server response, or a short toast when the response is not
 * a ban. The boolean and the two JSON objects are fixed when the object is built; invoke reads
 * them once, cleans each optional value into either a real value or null, and hands the result to
 * LantaRenBanNoticeTracker's handler. onDone is called on both paths, right after the notice is
 * scheduled or the toast is shown.
 */
package app.gift.socket;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import app.session2.LantaRenBanNotice;
import app.session2.LantaRenBanNoticeTracker;
import app.tasks.PostAction;
import app.voice2.LazyValueSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class BanNoticeAction implements Function0 {
    public final boolean isBanned;
    public final JSONObject banInfo;
    public final JSONObject responseJson;
    public final Context context;
    public final PropertyDispatcher getString;
    public final Function0 onDone;

    public BanNoticeAction(LazyValueSupplier supplier, boolean isBanned, JSONObject banInfo, JSONObject responseJson, Context context, PropertyDispatcher getString, Function0 onDone) {
        this.isBanned = isBanned;
        this.banInfo = banInfo;
        this.responseJson = responseJson;
        this.context = context;
        this.getString = getString;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        boolean isBanned = this.isBanned;
        boolean fallback = false;
        if (isBanned) {
            // A missing message becomes an empty string, which the trimming step below then turns
            // into null.
            String message = responseJson.optString("message", "");
            JSONObject banInfo = this.banInfo;
            long banUntil;
            if (banInfo != null) {
                banUntil = banInfo.optLong("ban_until", 0L);
            } else {
                banUntil = 0L;
            }
            String rawReason;
            String reasonCode;
            // The reason is trimmed, and a blank value or the literal text "null" counts as no
            // reason, so the notice only gets a real code.
            if (banInfo == null || (rawReason = banInfo.optString("reason_code")) == null
                    || (reasonCode = StringsKt.trim(rawReason).toString()) == null
                    || reasonCode.length() <= 0 || reasonCode.equals("null")) {
                reasonCode = null;
            }
            String trimmedMessage;
            if (message == null || (trimmedMessage = StringsKt.trim(message).toString()) == null
                    || trimmedMessage.length() <= 0) {
                trimmedMessage = null;
            }
            Long boxedBanUntil = banUntil;
            // An end time of 0 or less gives a null end time and, on the next line, a permanent
            // ban; for example, ban_until 0 gives (permanent true, end null).
            Long banUntilOrNull = banUntil > 0L ? boxedBanUntil : null;
            // A ban without an end time is permanent
            boolean permanent = banUntil <= 0L ? true : fallback;
            Long banId;
            if (banInfo != null) {
                long rawBanId = banInfo.optLong("ban_id", 0L);
                banId = rawBanId;
                // A ban id of 0 or less counts as no id, in the same way as a missing banInfo.
                if (rawBanId <= 0L) {
                    banId = null;
                }
            } else {
                banId = null;
            }
            LantaRenBanNotice notice = new LantaRenBanNotice(permanent, reasonCode, trimmedMessage, null, banUntilOrNull, banId);
            // The tracker's timestamp is set before the notice is posted, so the time is recorded
            // during the 600 ms before the notice appears.
            LantaRenBanNoticeTracker.lastNoticeAtMs = SystemClock.elapsedRealtime();
            LantaRenBanNoticeTracker.handler.postDelayed(new PostAction(notice, 19), 600L);
        } else {
            // When there is no ban, only this resource string is shown, and the response message
            // is ignored.
            Integer messageResId = 2131890197;
            CharSequence text = (CharSequence) getString.invoke(messageResId);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
        // onDone runs at once, without waiting for the delayed notice.
        onDone.invoke();
        return Unit.INSTANCE;
    }
}
