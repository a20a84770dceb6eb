/*
 * Resumption object for LantaRenCache.loadCached, holding the resumed value in input.
 */
package app.network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class SyncContinuation extends ContinuationImpl {
	public int label;
	public Object target;
	public Object payload;
	public Object previous;
	public long lastSyncTime;
	public Mutex cursor;
	public boolean force;
	public int index;
	public Object input;
	public long timeout;
	public final LantaRenCache owner;

	public SyncContinuation(LantaRenCache owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.input = result;
		// Sets label's sign bit while keeping its low bits, then re-enters loadCached on the
		// owning cache with this continuation and returns what that call returns.
		this.label |= Integer.MIN_VALUE;
		return this.owner.loadCached(null, 0, false, 0L, this);
	}
}
