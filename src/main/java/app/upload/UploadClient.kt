package app.upload

import app.network.AppRequestInterceptor
import app.network.CertificatePinConfig
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

/** PUT uploads to presigned urls, over one pinned client shared by all of them. */
object UploadClient {
    /**
     * One client is shared by all uploads, built at class load. It retries on connection
     * failure, with connect 30 s, read 60 s and write 120 s, and an overall call timeout of
     * 180 s.
     */
    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .certificatePinner(CertificatePinConfig.pinnedClient.value as CertificatePinner)
        .addInterceptor(AppRequestInterceptor(0))
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(120L, TimeUnit.SECONDS)
        .callTimeout(180L, TimeUnit.SECONDS)
        .build()

    /** Uploads [bytes]; the upload runs on the IO dispatcher. True only for a 2xx response. */
    suspend fun upload(url: String, bytes: ByteArray, headers: Map<String, String>, contentType: String?): Boolean =
        BytesUploadCall(bytes, contentType, url, headers).upload()

    /** Streams [file] to [uploadUrl], under the same rules as the byte upload. */
    suspend fun upload(file: File, contentType: String?, uploadUrl: String, headers: Map<String, String>): Boolean =
        FileUploadCall(file, contentType, uploadUrl, headers).upload()
}
