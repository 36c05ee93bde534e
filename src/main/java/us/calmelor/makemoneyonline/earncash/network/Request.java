/*
 * Holds one request's URL, id, payload, form params, headers and send method. Builder's chained
 * setters fill it, and the executor reads it through the getters. The private constructor makes
 * Builder the only way to create one.
 */
package us.calmelor.makemoneyonline.earncash.network;

import java.util.Map;

/**
 * One request as the builders describe it: URL, id, payload, form params, headers and method.
 * VolleyExecutor turns it into a Volley request.
 */
public class Request {

    /**
     * How VolleyExecutor sends the request.
     */
    public enum RequestMethod {
        String_GET,
        String_POST,
        JSON_POST
    }

    private String url;
    private NetworkManager.RequestId requestId;
    private Object data;
    private Map<String, String> params;
    private Map<String, String> headers;
    private RequestMethod requestMethod;

    private Request() {
    }

    public String getUrl() {
        return url;
    }

    public NetworkManager.RequestId getRequestId() {
        return requestId;
    }

    /**
     * The payload given to Builder.create, for the response handler to cast back.
     */
    public Object getData() {
        return data;
    }

    /**
     * May be null. VolleyExecutor sends it only for POST requests.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * May be null, in which case Volley's default headers are used.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public static class Builder {
        /**
         * Builder owns a single Request, and build() returns that same object. Setter calls after
         * build() still change it, and a second build() returns the same instance.
         */
        private final Request request = new Request();

        /**
         * Call create first to set url, requestId and data. Without it, those stay null.
         */
        public Builder create(String url, NetworkManager.RequestId requestId, Object data) {
            request.url = url;
            request.requestId = requestId;
            request.data = data;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            request.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        /**
         * If this is never called, getRequestMethod returns null.
         */
        public Builder setRequestType(RequestMethod requestMethod) {
            request.requestMethod = requestMethod;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
