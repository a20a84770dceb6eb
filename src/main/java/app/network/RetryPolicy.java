/*
 * Decides whether a failure is worth retrying by walking the exception's cause chain and
 * classifying each link in turn.
 */
package app.network;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import retrofit2.HttpException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CancellationException;

public abstract class RetryPolicy {
	public static final IntRange serverErrorRange;

	static {
		serverErrorRange = new IntRange(500, 599);
	}

	/**
	 * Returns false for cancellation; true for any IOException, 408, 429 or 5xx anywhere in the
	 * first 8 causes; otherwise false.
	 */
	public static boolean isRetryable(Exception input) {
		Throwable current = input;
		Throwable cause;
		// walks the cause chain, at most 8 levels deep
		for (int depth = 0; current != null && depth < 8; depth++, current = cause) {
			// Checks run in this order on each link, so a CancellationException met before any
			// retryable link wins; for example, a cancellation wrapping an IOException returns
			// false.
			if (current instanceof CancellationException) {
				return false;
			}
			if (current instanceof InterruptedIOException) {
				return true;
			}
			boolean isIo = current instanceof IOException;
			if (isIo) {
				String message = ((IOException) current).getMessage();
				if (message != null) {
					if (StringsKt.contains(message, "Canceled", true)) {
						return true;
					}
				}
			}
			if (isIo) {
				return true;
			}
			if (current instanceof HttpException) {
				int code = ((HttpException) current).code();
				if (code == 408) {
					return true;
				}
				if (code == 429) {
					return true;
				}
				IntProgression range = serverErrorRange;
				int first = range.getFirst();
				// The range is inclusive 500..599: 503 returns true, while 600 and 404 fall
				// through to the next cause.
				if (code <= range.getLast() && first <= code) {
					return true;
				}
			}
			cause = current.getCause();
			// A throwable that is its own cause ends the walk with false; otherwise the loop stops
			// after 8 links, so a 503 underneath 8 wrappers is never examined.
			if (cause == current) {
				return false;
			}
		}
		return false;
	}
}
