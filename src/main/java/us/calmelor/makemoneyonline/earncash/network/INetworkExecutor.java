package us.calmelor.makemoneyonline.earncash.network;

/**
 * Runs a request asynchronously. Results come back through the handler passed in.
 */
public interface INetworkExecutor {

    /**
     * network calls executed through Volley facade
     * @param handler
     */
    void executeRequestAsync(ResponseHandlerBase handler);
}
