package com.obroro.todohotelcommons.model.message;

/**
 * Bloco "notification" de uma mensagem FCM: título e texto.
 */
public class JNotification {

    private final String title;
    private final String body;

    public JNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }
}
