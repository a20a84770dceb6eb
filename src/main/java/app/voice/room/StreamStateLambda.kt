/*
 * Forwards the stream arguments to ApiClient's getUserProfile call. The last flag is sent as true
 * when set and as null otherwise, so false is never sent.
 */
package app.voice.room

import app.network.ApiClient

suspend fun StreamStateLambda(
    mode: Int,
    quality: Int,
    bitrate: Int,
    enabled: Boolean,
    timestamp: Long?,
    flag: Boolean
): Any? = ApiClient.service().getUserProfile(
    mode,
    quality,
    bitrate,
    enabled,
    timestamp,
    (if (flag) (flag) else (null))
)
