package com.brilavia.config;

import java.io.IOException;
import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the code's hosts and fixed IP addresses somewhere else: the system
 * property "aldalio.host" (e.g. "http://127.0.0.1:8080"). Unset, every address stays as the code
 * has it. Every HTTP, gRPC, socket and UDP path goes through this class.
 */
public class HostConfig {

    public static final String PROPERTY = "aldalio.host";

    /**
     * Rewrites scheme, host and port of every request of a client it is added to; the path and
     * query stay.
     */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl target = host() == null ? null : HttpUrl.parse(host());
            if (target == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    /**
     * The value of the setting ("scheme://host:port"), or null when it is unset or empty.
     */
    public static String host() {
        String host = System.getProperty(PROPERTY);
        return host == null || host.trim().isEmpty() ? null : host.trim();
    }

    /**
     * A URL ("scheme://authority/path?query") with its scheme, host and port taken from the
     * setting; unchanged when the setting is unset or the text has no "scheme://" form.
     */
    public static String rewrite(String url) {
        String host = host();
        if (host == null || url == null || !url.contains("://")) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        URI target = URI.create(host);
        String authority = target.getScheme() + "://" + target.getHost() + (target.getPort() < 0 ? "" : ":" + target.getPort());
        return authority + url.substring(end);
    }

    /**
     * A fixed IP address of the code (e.g. the UDP broadcast address): the setting's host when it
     * is set, else unchanged. The port stays as the code has it.
     */
    public static String address(String ip) {
        String host = host();
        return host == null ? ip : URI.create(host).getHost();
    }

    /**
     * A fixed node of the code ("ip:port", HTTP or, with grpc, a gRPC target): the setting's host
     * and port when it is set, else unchanged. A gRPC target gets the port after the setting's,
     * where the stand-in server keeps its gRPC side.
     */
    public static String node(String ipPort, boolean grpc) {
        String host = host();
        if (host == null) {
            return ipPort;
        }
        URI target = URI.create(host);
        return target.getHost() + ":" + (target.getPort() + (grpc ? 1 : 0));
    }
}
