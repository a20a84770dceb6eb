/*
 * Pins which failures RetryPolicy.isRetryable accepts: HTTP 408, 429, 500 and 599 are retried,
 * while 404, 600 and a plain IllegalStateException are not. An IOException counts even when
 * wrapped one or two causes deep, but not when it is eight wraps down.
 */
package app.network

import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class RetryPolicyTest {
    /**
     * Builds an HttpException that carries the given status code.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody(null)))

    @Test
    fun throttlingTimeoutsAndServerErrorsAreRetried() {
        assertTrue(RetryPolicy.isRetryable(http(408)))
        assertTrue(RetryPolicy.isRetryable(http(429)))
        assertTrue(RetryPolicy.isRetryable(http(500)))
        assertTrue(RetryPolicy.isRetryable(http(599)))
    }

    @Test
    fun clientErrorsAreNot() {
        assertFalse(RetryPolicy.isRetryable(http(404)))
        // 600 lies just past 599, so the server-error range is bounded above.
        assertFalse(RetryPolicy.isRetryable(http(600)))
        assertFalse(RetryPolicy.isRetryable(IllegalStateException("bad state")))
    }

    @Test
    fun ioFailureIsFoundAmongTheCauses() {
        assertTrue(RetryPolicy.isRetryable(RuntimeException("wrapped", SocketTimeoutException())))
        // The IOException sits two causes deep, behind an IllegalStateException that is itself not
        // retryable.
        assertTrue(RetryPolicy.isRetryable(RuntimeException(IllegalStateException(IOException("reset")))))
    }

    @Test
    fun causesPastTheEighthAreNotSearched() {
        var error: Exception = IOException("deep")
        // After eight wraps, the IOException is the eighth cause below the outer exception, nine
        // links in all, and isRetryable returns false.
        repeat(8) { error = RuntimeException(error) }
        assertFalse(RetryPolicy.isRetryable(error))
    }
}
