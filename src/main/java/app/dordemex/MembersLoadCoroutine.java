package app.dordemex;

import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity;

import Gd.q_2;

import Kd.d_2;

import Ld.a_2;

import Md.j_2;

import Ud.p_2;

import he.B_2;
import he.z_2;

import app.util3.n;

/**
 * Coroutine body that starts two child jobs in the caller's scope.
 */
public final class MembersLoadCoroutine extends j_2 implements p_2 {
    public Object scope;
    public final DordeMexMembersActivity activity;

    public MembersLoadCoroutine(DordeMexMembersActivity dordeMexMembersActivity, d_2 continuation) {
        super(2, continuation);
        this.activity = dordeMexMembersActivity;
    }

    @Override
    public final d_2 a(d_2 continuation, Object obj) {
        // Each start gets a fresh instance so the scope field is never shared between runs.
        MembersLoadCoroutine coroutine = new MembersLoadCoroutine(this.activity, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Parameters arrive as scope then continuation; a() takes them reversed.
        MembersLoadCoroutine coroutine = (MembersLoadCoroutine) a((d_2) obj2, (z_2) obj);
        q_2 unit = q_2.a;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in obj before any work starts.
        n.O(obj);
        z_2 coroutineScope = (z_2) this.scope;
        // Both jobs are started without waiting; the final 3 selects default start and context, so
        // they run concurrently and this body returns at once.
        B_2.u(coroutineScope, null, new LoadMembersCoroutine(this.activity, null), 3);
        B_2.u(coroutineScope, null, new ShowToastCoroutine(this.activity, null), 3);
        return q_2.a;
    }
}
