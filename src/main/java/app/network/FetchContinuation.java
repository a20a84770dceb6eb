/*
 * Resumption object for LantaRenCache.clearAll.
 */
package app.network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class FetchContinuation extends ContinuationImpl {
	public final LantaRenCache owner;
	public Mutex pending;
	public Object result;
	public int label;

	public FetchContinuation(final LantaRenCache lantaRenCache, final ContinuationImpl continuation) {
		super(continuation);
		this.owner = lantaRenCache;
	}

	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		// Stores the resumed value, sets label's sign bit without touching its low bits, and
		// re-enters clearAll on the owning cache with this continuation.
		this.label |= Integer.MIN_VALUE;
		return this.owner.clearAll(this);
	}
}
