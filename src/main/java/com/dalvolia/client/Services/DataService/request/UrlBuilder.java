package com.dalvolia.client.Services.DataService.request;

import com.dalvolia.client.Interfaces.repository.Endpoint;
import com.dalvolia.client.Utilities.AppConfig;
import com.squareup.okhttp.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds a request URL from a scheme, a host (host[:port]), path segments and query parameters.
 * For the host of the server-URL setting the setting's own scheme is used.
 */
public class UrlBuilder implements Endpoint {

    private final HttpUrl.Builder builder;

    public UrlBuilder(String scheme, String host, String... pathSegments) {
        builder = HttpUrl.parse(schemeFor(scheme, host) + "://" + host + "/").newBuilder();
        for (String segment : pathSegments) {
            builder.addPathSegment(segment);
        }
    }

    /** A URL on the server named by the server-URL setting. */
    public static UrlBuilder onServer(String... pathSegments) {
        AppConfig config = AppConfig.getInstance();
        return new UrlBuilder(config.getScheme(), config.getHost(), pathSegments);
    }

    private static String schemeFor(String scheme, String host) {
        AppConfig config = AppConfig.getInstance();
        return host != null && host.equals(config.getHost()) ? config.getScheme() : scheme;
    }

    public UrlBuilder addParam(String name, String value) {
        // encoded here, so that characters such as "|" go out as %7C
        if (value != null) builder.addEncodedQueryParameter(encode(name), encode(value));
        return this;
    }

    public UrlBuilder addQueryParam(String name, String value) {
        return addParam(name, value);
    }

    /** The values joined by separator, e.g. ["A", "B"] with "|" gives "A|B". */
    public UrlBuilder addJoinedQueryParam(String name, String separator, List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(v);
        }
        return addParam(name, sb.toString());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public HttpUrl build() {
        return builder.build();
    }

    @Override
    public String getPath() {
        return build().toString();
    }
}
