/*
 * Resumption object for the suspending SvgaCache.fetchToCache call, keeping its result and state
 * flags between suspensions.
 */
package app.network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import okhttp3.OkHttpClient;
import kotlin.coroutines.Continuation;

import java.io.File;

public final class DownloadContinuation extends ContinuationImpl {
	public File cacheFile;
	public File tempFile;
	public OkHttpClient source;
	public String name;
	public int index;
	public int total;
	public Object result;
	public int state;

	public DownloadContinuation(Continuation continuation) {
		super(continuation);
	}

	@Override
	public final Object invokeSuspend(Object data) {
		this.result = data;
		// Sets the sign bit of state while keeping the low bits, then re-enters fetchToCache with
		// this object as the continuation and returns its result or suspension marker.
		this.state |= Integer.MIN_VALUE;
		SvgaCache instance = SvgaCache.INSTANCE;
		return SvgaCache.fetchToCache(null, null, null, 0, this);
	}
}
