// Stand-in for the maker's own HTTP client library (com.obroro.apiclient), which is not served:
// real HTTP on Apache HttpClient 4.5, bodies as Gson JSON, redirects not followed.
package com.obroro.apiclient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Cliente HTTP para uma URL, com os cabeçalhos dados; cada get()/post() monta um pedido novo.
 */
public class JAPIClient {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public JAPIClient(String url) {
        this.url = url;
    }

    public JAPIClient header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Request get() {
        return new Request(new HttpGet(url));
    }

    public Request post(Object body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(Response.gson().toJson(body), ContentType.APPLICATION_JSON));
        return new Request(post);
    }

    /**
     * Pedido pronto para enviar, de forma síncrona ou assíncrona.
     */
    public class Request {

        private final HttpRequestBase method;

        private Request(HttpRequestBase method) {
            this.method = method;
            for (Map.Entry<String, String> h : headers.entrySet()) {
                method.setHeader(h.getKey(), h.getValue());
            }
        }

        public Response sync() throws IOException {
            try (CloseableHttpClient client = HttpClients.custom().disableRedirectHandling().build();
                    CloseableHttpResponse res = client.execute(method)) {
                HttpEntity entity = res.getEntity();
                String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
                return new Response(res.getStatusLine().getStatusCode(), body);
            }
        }

        public void async(IAPICallback callback) {
            new Thread(() -> {
                Response res;
                try {
                    res = sync();
                } catch (Throwable t) {
                    callback.onError(t);
                    return;
                }
                callback.onComplete(res);
            }, "JAPIClient-async").start();
        }
    }

    public interface IAPICallback {

        void onComplete(Response response);

        void onError(Throwable t);
    }
}
