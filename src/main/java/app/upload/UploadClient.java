package app.upload;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import app.coroutine.IoDispatcher;
import app.coroutine.MainDispatcher;
import app.http.DownloadSource;
import app.http.HttpClientBuilder;
import app.http.PinnedClient;
import app.network.AppRequestInterceptor;
import app.network.CertificatePinConfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class UploadClient {
    public static final DownloadSource client;

    static {
        // One client is shared by all uploads, built at class load. It retries on connection
        // failure, with connect 30 s, read 60 s and write 120 s, and an overall call timeout of
        // 180.
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.retryOnConnectionFailure = true;
        builder.setPinnedClient((PinnedClient) CertificatePinConfig.pinnedClient.getValue());
        AppRequestInterceptor interceptor = new AppRequestInterceptor(0);
        builder.interceptors.add(interceptor);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, timeUnit);
        builder.readTimeout(60L, timeUnit);
        builder.writeTimeout(120L, timeUnit);
        builder.callTimeout(180L);
        client = new DownloadSource(builder);
    }

    public static Object send(String url, byte[] body, Map map, String mime, ContinuationImpl continuation) {
        MainDispatcher mainDispatcher = Dispatchers.MAIN;
        // The upload runs on the IO dispatcher and resumes through the continuation.
        return BuildersKt.withContext(IoDispatcher.INSTANCE, new BytesUploadCall(body, mime, url, map, null), continuation);
    }
}
