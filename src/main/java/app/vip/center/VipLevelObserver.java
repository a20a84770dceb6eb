package app.vip.center;

import com.solvifen.app.feature.vip.ui.VipCenterActivity;

// Reloads the VIP center when the observed id changes after the first value.
public final class VipLevelObserver
extends Md.j_2
implements Ud.p_2 {
    /**
     * Id delivered to this coroutine run; a copy is made for each emission.
     */
    public long latestLevelId;
    public final VipCenterActivity activity;

    public VipLevelObserver(VipCenterActivity vipCenterActivity, Kd.d_2 continuation) {
        this.activity = vipCenterActivity;
        super(2, continuation);
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object object) {
        VipLevelObserver vipLevelObserver = new VipLevelObserver(this.activity, continuation);
        vipLevelObserver.latestLevelId = ((Number)object).longValue();
        return vipLevelObserver;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        long longValue = ((Number)object).longValue();
        VipLevelObserver vipLevelObserver = (VipLevelObserver)this.a((Kd.d_2)object2, longValue);
        Gd.q_2 unit = Gd.q_2.a;
        vipLevelObserver.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object object) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(object);
        long l = this.latestLevelId;
        VipCenterActivity activity = this.activity;
        Long previous = activity.lastLevelId;
        // The first value only records the id; a reload happens only on a real change.
        if (previous != null && l != previous.longValue()) {
            VipCenterViewModel.reload(activity.getViewModel(), false, 2);
        }
        // Stored after the check so the next emission compares against this one.
        activity.lastLevelId = new Long(l);
        return Gd.q_2.a;
    }
}
