/*
 * Builds the request body for the FCM legacy HTTP send API. The nested Builder collects
 * recipients, a notification block and a data payload through chained calls, and build() copies
 * them into a message whose fields cannot change afterwards. Anything never set stays null.
 */
package com.obroro.todohotelcommons.model.message;

import com.google.gson.annotations.SerializedName;

/**
 * Corpo de envio da API HTTP legada do FCM; o Gson omite os campos nulos.
 */
public class JPushMessage {

    @SerializedName("registration_ids")
    private final String[] registrationIds;
    private final String to;
    private final JNotification notification;
    private final Object data;

    /**
     * The constructor is private, so Builder.build() is the only way to create a message.
     */
    private JPushMessage(Builder builder) {
        this.registrationIds = builder.registrationIds;
        this.to = builder.to;
        this.notification = builder.notification;
        this.data = builder.data;
    }

    public static class Builder {

        private String[] registrationIds;
        private String to;
        private JNotification notification;
        private Object data;

        public Builder withNotification(JNotification notification) {
            this.notification = notification;
            return this;
        }

        public Builder withData(Object data) {
            this.data = data;
            return this;
        }

        /**
         * With varargs, an array passed by the caller is stored as that same array, with no copy
         * made. Neither this method nor to() looks at the other recipient field.
         */
        public Builder withRegistrationIds(String... registrationIds) {
            this.registrationIds = registrationIds;
            return this;
        }

        public Builder to(String to) {
            this.to = to;
            return this;
        }

        public JPushMessage build() {
            return new JPushMessage(this);
        }
    }
}
