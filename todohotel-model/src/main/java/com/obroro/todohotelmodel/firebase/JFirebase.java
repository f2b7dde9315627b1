/*
 * Sends Firebase Cloud Messaging pushes, with one subclass per role that supplies a server key and
 * a label used in log text. A public send builds a JPushMessage from an optional notification and
 * an optional data payload. It addresses the message to the given tokens, or to those from
 * readAllDeviceTokens when none are given, and posts it through a new JFirebaseClient, either
 * blocking or asynchronously. Success and failure are each recorded through the event tracker
 * service and logged, and exceptions are not rethrown.
 */
package com.obroro.todohotelmodel.firebase;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.message.JNotification;
import com.obroro.todohotelcommons.model.message.JPushMessage;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class JFirebase {

    /**
     * The client puts this key into the Authorization header.
     */
    private final String apiKey;
    /**
     * Used only inside log and event descriptions.
     */
    private final String whoToSend;

    private static final String ROOM_MAID_STRING = "Camareira";
    private static final String HOUSE_KEEPER_STRING = "Governanta";

    protected JFirebase(String apiKey, String whoToSend) {
        this.apiKey = apiKey;
        this.whoToSend = whoToSend;
    }
    
    public Logger log = Logger.getLogger(JFirebase.class);

    /**
     * Only Boolean.TRUE blocks, and null or false sends asynchronously. In async mode, a delivery
     * error reaches the client's callback, not this catch, so the success event only means the
     * request was started.
     */
    public void send(JNotification not, Boolean sync, Object data, String... tokens) {
        try {
            // Calling with no token arguments gives an empty array, which also triggers the
            // fallback token lookup.
            if (tokens == null || tokens.length == 0)
                tokens = JServiceLocator.getUserService().readAllDeviceTokens();
                
            JPushMessage.Builder builder = new JPushMessage.Builder();

            // Null notification or data leaves the builder untouched, so a message can carry
            // either one or both.
            putNotification(builder, not);

            putData(builder, data);

            builder.withRegistrationIds(tokens);

            if (sync != null && sync.equals(Boolean.TRUE)) {
                new JFirebaseClient(apiKey).sendSync(builder.build());
            } else {
                new JFirebaseClient(apiKey).send(builder.build());
            }

            String logDescription = "Notificação/mensagem enviada para o Firebase ao usuário do tipo (" + whoToSend + ") com sucesso.";

            // The title is added only when present and non-empty.
            if (not != null && not.getTitle() != null && !not.getTitle().isEmpty()) {
                logDescription += " Notificação: " + not.getTitle();
            }

            JServiceLocator
                .getEventTrackerService()
                .createOnBackendBySystem(
                    null,
                    EModule.TRANSMISSION,
                    logDescription,
                    ESystem.BACKEND,
                    ESystem.FIREBASE,
                    null
                );

            log.info(logDescription);
        } catch (Exception ex) {
            String logDescription = "Erro ao tentar enviar notificação/mensagem para o Firebase.";

            if (not != null && not.getTitle() != null && !not.getTitle().isEmpty()) {
                logDescription += " Notificação que falhou: " + not.getTitle();
            }

            JServiceLocator
                .getEventTrackerService()
                .createOnBackendBySystem(
                    null,
                    EModule.ERROR,
                    logDescription,
                    ESystem.BACKEND,
                    ESystem.FIREBASE,
                    null
                );

            log.error(logDescription, ex);
        }
    }

    /**
     * Posts the map itself as the body, with no builder or tokens. It is always asynchronous, so
     * HTTP errors go to the client callback.
     */
    public void sendToWeb(Map<String, Object> data) {
        try {
            new JFirebaseClient(apiKey).sendToWeb(data);

            String logDescription = "Mensagem web enviada para o Firebase com sucesso.";

            JServiceLocator
                .getEventTrackerService()
                .createOnBackendBySystem(
                    null,
                    EModule.TRANSMISSION,
                    logDescription,
                    ESystem.BACKEND,
                    ESystem.FIREBASE,
                    null
                );

            log.info(logDescription);
        } catch (Exception ex) {
            String logDescription = "Erro ao tentar enviar mensagem web para o Firebase.";

            JServiceLocator
                .getEventTrackerService()
                .createOnBackendBySystem(
                    null,
                    EModule.ERROR,
                    logDescription,
                    ESystem.BACKEND,
                    ESystem.FIREBASE,
                    null
                );

            log.error(logDescription, ex);
        }
    }

    /**
     * Addresses a single recipient through to instead of a registration id list.
     */
    private void send(JPushMessage.Builder builder, String to, Boolean sync) throws IOException {
        builder.to(to);
        
        if (sync != null && sync.equals(Boolean.TRUE)) {
            new JFirebaseClient(apiKey).sendSync(builder.build());
        } else {
            new JFirebaseClient(apiKey).send(builder.build());
        }
    }

    /**
     * Overload resolution picks this one for a JNotification argument, because JNotification is
     * more specific than Object.
     */
    public void send(JNotification not, Boolean sync, String... tokens) {
        send(not, sync, null, tokens);
    }

    /**
     * Any non-notification payload, such as a Map, lands here and is sent as data only.
     */
    public void send(Object data, Boolean sync, String... tokens) {
        send(null, sync, data, tokens);
    }

    private JPushMessage.Builder putNotification(JPushMessage.Builder builder, JNotification notification) {
        if (notification == null) return builder;
        return builder.withNotification(notification);
    }

    private JPushMessage.Builder putData(JPushMessage.Builder builder, Object data) {
        if (data == null) return builder;
        return builder.withData(data);
    }


    /**
     * Uses the FIREBASE_SERVER_KEY_CAMAREIRA key and the ROOM_MAID_STRING label.
     */
    public static class RoomMaid extends JFirebase {
        public RoomMaid() {
            super(
                JConfig.FIREBASE_SERVER_KEY_CAMAREIRA,
                ROOM_MAID_STRING
            );
        }
    }

    /**
     * Uses the FIREBASE_SERVER_KEY_GOVERNANTA key and the HOUSE_KEEPER_STRING label.
     */
    public static class HouseKeeper extends JFirebase {
        public HouseKeeper() {

            super(
                JConfig.FIREBASE_SERVER_KEY_GOVERNANTA,
                HOUSE_KEEPER_STRING
            );
        }
    }

}
