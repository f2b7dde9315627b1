/*
 * Checks how JTodoBot talks to the bot URL setting. bot reads the "bot" array from base/recorded,
 * which lists what the server at base has received. An inactive bot sends nothing and an active
 * one sends the room number. verifyStatusAPI keeps a reachable URL but rewrites an unreachable
 * http URL to https, and sendCheckout switches it back.
 */
package com.obroro.todohotelmodel.model.util.bot;

import static com.obroro.todohotelmodel.JTestData.setting;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obroro.apiclient.JAPIClient;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import org.junit.Test;

public class JTodoBotTest {

    private static JsonArray bot(String base) throws Exception {
        return JsonParser.parseString(new JAPIClient(base + "/recorded").get().sync().getBody())
                .getAsJsonObject().getAsJsonArray("bot");
    }

    private static String botUrl() throws Exception {
        return JServiceLocator.getPropertyService().readByName(EPropertyKey.TODO_BOT_URL).getValue();
    }

    @Test(timeout = 60000)
    public void sendCheckoutAndVerifyStatusAPIReachTheBot() throws Exception {
        JTestData data = JTestData.hotel();
        JRoom room = data.room("101");
        String base = JTestData.startStandIn("[]");
        setting(EPropertyKey.TODO_BOT_URL, base);
        setting(EPropertyKey.TODO_BOT_ACTIVE, "false");
        new JTodoBot().sendCheckout(room);
        assertEquals(0, bot(base).size());

        setting(EPropertyKey.TODO_BOT_ACTIVE, "true");
        new JTodoBot().sendCheckout(room);
        JsonArray sent = bot(base);
        assertEquals(1, sent.size());
        assertEquals("101", sent.get(0).getAsJsonObject().get("number").getAsString());

        new JTodoBot().verifyStatusAPI();
        assertEquals(base, botUrl());

        // The port comes from JTestData.freePort and is expected to have no listener, so calls to
        // this URL fail.
        String dead = "http://127.0.0.1:" + JTestData.freePort();
        setting(EPropertyKey.TODO_BOT_URL, dead);
        new JTodoBot().verifyStatusAPI();
        assertEquals(dead.replace("http:", "https:"), botUrl());

        // After the https rewrite, this send leaves the setting on the plain http URL again.
        new JTodoBot().sendCheckout(room);
        assertEquals(dead, botUrl());
    }
}
