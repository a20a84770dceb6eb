/*
 * Builds the process-wide HTTP client and executors once, during class initialization. The client
 * uses a 15 s connect timeout, 30 s read and write timeouts, and the shared interceptor. It takes
 * a default DnsResolver as its event-listener factory and an IPv4-preferring DnsResolver for
 * lookups.
 */
package network;

import http.DownloadSource;
import http.HttpClientBuilder;

import httplog.RequestInterceptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorHolder {
    public static final RequestInterceptor interceptor = new RequestInterceptor();
    public static final DownloadSource client;
    public static final ThreadPoolExecutor threadPool;
    public static final ExecutorService singleExecutor;

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        TimeUnit sec = TimeUnit.SECONDS;
        builder.connectTimeout(15L, sec);
        builder.readTimeout(30L, sec);
        builder.interceptors.add(interceptor);
        builder.writeTimeout(30L, sec);
        builder.eventListenerFactory = new DnsResolver();

        // Build the IPv4-preferred resolver and register it as the DNS
        DnsResolver ipv4 = new DnsResolver(0);
        ipv4.tag = "Ipv4PreferredDns";
        builder.dns(ipv4);

        DownloadSource dc = new DownloadSource(builder);
        client = dc;

        // The SynchronousQueue holds no tasks, so work starts at once on one of up to 64 threads.
        // Past that limit, the rejection handler starts an extra thread. Idle threads above one
        // end after 30 s.
        threadPool = new ThreadPoolExecutor(1, 64, 30, TimeUnit.SECONDS,
                new SynchronousQueue(), new ThreadPerTaskRejectionHandler());
        singleExecutor = Executors.newSingleThreadExecutor();
    }
}
