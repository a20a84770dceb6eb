/*
 * Opens one of three screens from the broker activity when invoked, with classId choosing the
 * target: 0 the activity from the host UI package, 1 the members screen, and any other value the
 * earnings screen. Every branch reads and updates the same static ClickThrottle.lastClickTime. A
 * tap on any target is therefore dropped if another throttled start happened less than 600 ms
 * earlier, and each call returns Unit whether or not a screen opened.
 */
package app.broker.agency;

import android.content.Intent;
import android.os.SystemClock;

import com.solvifen.app.feature.host.ui.MiroLixActivity;
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity;
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity;
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.click.ClickThrottle;

public final class ThrottledNavigationAction implements Function0 {
    public final int classId;
    public final DordeMexBrokerActivity activity;

    public ThrottledNavigationAction(DordeMexBrokerActivity dordeMexBrokerActivity, int i) {
        this.classId = i;
        this.activity = dordeMexBrokerActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        DordeMexBrokerActivity dordeMexBrokerActivity = this.activity;
        switch (this.classId) {
            case 0: {
                Intent intent = new Intent(dordeMexBrokerActivity, MiroLixActivity.class);
                // elapsedRealtime counts from boot and does not jump when the wall clock is
                // changed, so the measured gap between taps stays reliable.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Ignore repeated taps within 600 ms.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    // Recorded only when the start goes ahead: with a last time of 10000, a tap at
                    // 10450 gives 450 and is ignored, leaving 10000, while one at 10600 gives 600
                    // and opens the screen.
                    ClickThrottle.lastClickTime = elapsedRealtime;
                    dordeMexBrokerActivity.startActivity(intent);
                }
                return unit;
            }
            case 1: {
                Intent intent = new Intent(dordeMexBrokerActivity, DordeMexBrokerMembersActivity.class);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime;
                    dordeMexBrokerActivity.startActivity(intent);
                }
                return unit;
            }
            default: {
                Intent intent = new Intent(dordeMexBrokerActivity, DordeMexBrokerEarningsActivity.class);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime;
                    dordeMexBrokerActivity.startActivity(intent);
                }
                return unit;
            }
        }
    }
}
