/*
 * Sends HTTP posts to the FCM URL, with a legacy "key=<server key>" Authorization header. Messages
 * go either asynchronously, through a shared callback that logs the response status or the error,
 * or synchronously, logging the status.
 */
package com.obroro.todohotelmodel.firebase;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.message.JPushMessage;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Classe que gerencia a comunicação HTTP com o Firebase
 */
class JFirebaseClient {

    private final JAPIClient api;
    private final Logger log = Logger.getLogger(JFirebaseClient.class);

    private final JAPIClient.IAPICallback callback = new JAPIClient.IAPICallback() {
        @Override
        public void onComplete(Response response) {
            log.debug("Resposta do Firebase: " + response.getStatus());
        }

        @Override
        public void onError(Throwable t) {
            log.warn(t);
        }
    };

    /**
     * The URL is read from the property service each time a client is built, and JFirebase builds
     * a new client per send.
     */
    public JFirebaseClient(String serverKey) {
        this.api = new JAPIClient(JServiceLocator.getPropertyService().readAllProperties().getFcmUrl())
            .header("Authorization", "key=" + serverKey);
    }

    public void send(JPushMessage message) {
        api.post(message).async(callback);
    }

    /**
     * IOException propagates to the caller, where JFirebase.send catches it.
     */
    public void sendSync(JPushMessage message) throws IOException {
        Response sync = api.post(message).sync();
        log.info("Resposta do Firebase: " + sync.getStatus());
    }

    public void sendToWeb(Map<String, Object> data) {
        api.post(data).async(callback);
    }

}
