/*
 * Resumption object for LantaRenCache.evict.
 */
package app.network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class RefreshContinuation extends ContinuationImpl {
	public final LantaRenCache owner;
	public Object result;
	public int label;
	public int attempt;
	public Mutex cursor;

	public RefreshContinuation(LantaRenCache owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Records the resumed value, sets the sign bit of label while keeping its low bits, and
		// re-enters evict(0, this) on the owning cache.
		this.label |= Integer.MIN_VALUE;
		return this.owner.evict(0, this);
	}
}
