/*
 * Runs each Volley request through one OkHttpClient. It copies the request's timeout, merged
 * headers, method and body into an OkHttp call and executes it on the calling thread. It then
 * wraps the status, headers and body stream into Volley's HttpResponse, and Volley takes over from
 * there.
 */
package us.calmelor.makemoneyonline.earncash.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP stack on OkHttp. Every status comes back as a response; Volley's BasicNetwork
 * turns error statuses into its errors (401/403 into AuthFailureError and so on).
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack() {
        // One client for the whole stack. newBuilder copies share its connection pool and
        // dispatcher, so the per-call clients below reuse its connections.
        client = new OkHttpClient();
    }

    @Override
    public HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        // The request's own timeout, as HurlStack uses it for connecting and reading.
        int timeoutMs = request.getTimeoutMs();
        // A 2500 ms request timeout, for example, gives 2.5 s each for connecting, reading and
        // writing.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());

        // The request's headers win over the additional (cache) headers.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        // When both maps hold the same name, such as If-None-Match, the value from
        // request.getHeaders() replaces the cache value.
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value of that name, so each merged name is sent once.
            builder.header(header.getKey(), header.getValue());
        }

        switch (request.getMethod()) {
            case com.android.volley.Request.Method.GET:
                builder.get();
                break;
            case com.android.volley.Request.Method.POST:
                // OkHttp needs a body for POST, so a request without one sends an empty body.
                byte[] body = request.getBody();
                // The content type comes from Volley, for example a form type with a UTF-8
                // charset. If MediaType.parse cannot read it, it returns null, and the body goes
                // without a Content-Type.
                builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                        body != null ? body : new byte[0]));
                break;
            default:
                // VolleyExecutor sends only GET and POST requests.
                throw new IllegalStateException("Unsupported method type: " + request.getMethod());
        }

        // Blocks until the response headers arrive. An IOException goes up to Volley's
        // BasicNetwork, which turns it into its connection or timeout errors.
        Response response = callClient.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        // Repeated names stay separate, so two Set-Cookie lines give two Header entries.
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }

        // Volley reads the body stream and closes it, which releases the connection. An unknown
        // length is -1, as HurlStack reports it.
        ResponseBody responseBody = response.body();
        return new HttpResponse(response.code(), responseHeaders, (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
