/*
 * Defers one of three unrelated tasks to a later run, chosen by kind: loading a banner image into
 * an activity, persisting an event record with a session's id through a report store, or passing a
 * cached SVGA entry to an image view. target, arg1, arg2 and flag are cast to the types each kind
 * expects, so a kind paired with the wrong objects throws ClassCastException at run time.
 */
package app.voice.room;

import android.util.Log;

import com.solvifen.app.feature.voice.LantaRenActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.badge3.SvgaCache;
import crashinfo.SessionDetails;
import files.ReportStore;
import files.WithdrawSelectionBinding;
import report.EventRecord;

public final class LantaRenTaskRunnable implements Runnable {
    public final Object arg1;
    public final Object arg2;
    public final boolean flag;
    public final int kind;
    public final Object target;

    public LantaRenTaskRunnable(int kind, Object target, Object arg1, Object arg2, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Object obj = this.arg1;
        Object obj2 = this.target;
        boolean z = this.flag;
        Object obj3 = this.arg2;
        switch (this.kind) {
            case 0:
                ((LantaRenActivity) obj2).loadBannerImage((String) obj, (String) obj3, z);
                return;
            case 1:
                WithdrawSelectionBinding withdrawSelectionBinding = (WithdrawSelectionBinding) obj2;
                Log.isLoggable("FirebaseCrashlytics", 3);
                // The session id is read when the task runs, not when it was created.
                String str = ((SessionDetails) obj3).sessionId;
                ((ReportStore) withdrawSelectionBinding.store).persistEvent((EventRecord) obj, str, z);
                return;
            default:
                SvgaCache.passSvgaCachedEntryIfPresent((SVGAImageView) obj2, (String) obj, (SVGAVideoEntity) obj3, z);
                return;
        }
    }
}
