/*
 * Sends notifications through JFirebase and JFirebaseUtil, then reads back what the local
 * recording server received. Each push is matched by its recipient tokens, its authorization key
 * and its payload. tokens() builds the hotel and registers two device tokens; each test then sends
 * and looks the push up with JTestData.push.
 */
package com.obroro.todohotelmodel.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.message.JNotification;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.Collections;
import java.util.function.Predicate;

import org.junit.Test;

public class JFirebaseTest {

    /**
     * Matches a push whose recipients array serialises exactly to the given JSON text and whose
     * authorization is "key=" followed by the server key.
     */
    private static Predicate<JsonObject> to(String recipients, String key) {
        return p -> p.get("recipients").toString().equals(recipients)
                && p.get("authorization").getAsString().equals("key=" + key);
    }

    private static JTestData tokens(String maidToken, String otherToken) throws Exception {
        JTestData data = JTestData.hotel();
        JServiceLocator.getUserService().updateDeviceToken(data.maid.getId(), maidToken);
        JUser ana = data.user("ana", "Ana");
        JServiceLocator.getUserService().updateDeviceToken(ana.getId(), otherToken);
        return data;
    }

    @Test
    public void sendFormsReachTheEndpoint() throws Exception {
        tokens("tok-m1", "tok-a1");

        new JFirebase.RoomMaid().send(new JNotification("Quarto 101", "Limpar"), true, "tok-x");
        // A wait of zero polls the recorded pushes only once, so this lookup expects the push to
        // be recorded by the time send returns.
        JsonObject sync = JTestData.push(0, to("[\"tok-x\"]", JConfig.FIREBASE_SERVER_KEY_CAMAREIRA));
        assertEquals("Quarto 101", sync.getAsJsonObject("message").getAsJsonObject("notification")
                .get("title").getAsString());

        new JFirebase.HouseKeeper().send(Collections.singletonMap("room", "102"), false);
        // With false the send may finish later, so the lookup polls for up to five seconds for a
        // push addressed to both registered tokens.
        JsonObject all = JTestData.push(5000, p -> p.get("recipients").getAsJsonArray().size() == 2
                && p.get("recipients").toString().contains("tok-m1")
                && p.get("recipients").toString().contains("tok-a1"));
        assertEquals("key=" + JConfig.FIREBASE_SERVER_KEY_GOVERNANTA, all.get("authorization").getAsString());
        assertEquals("102", all.getAsJsonObject("message").getAsJsonObject("data").get("room").getAsString());

        new JFirebase.HouseKeeper().sendToWeb(Collections.singletonMap("web", "w-1"));
        assertNotNull(JTestData.push(5000, p -> p.getAsJsonObject("message").has("web")
                && p.getAsJsonObject("message").get("web").getAsString().equals("w-1")));
    }

    @Test
    public void sendUpdateMessageGoesToTheMaidAndToAllHouseKeepers() throws Exception {
        JTestData data = tokens("tok-m2", "tok-a2");

        JFirebaseUtil.sendUpdateMessage(data.ticket(data.room("101")), true);
        // Each test uses its own tokens, so pushes the other test left on the shared server, which
        // the database reset does not clear, cannot match here.
        JsonObject maid = JTestData.push(0, to("[\"tok-m2\"]", JConfig.FIREBASE_SERVER_KEY_CAMAREIRA));
        assertEquals(true, maid.getAsJsonObject("message").getAsJsonObject("data").get("update").getAsBoolean());
        JsonObject all = JTestData.push(0, p -> p.get("authorization").getAsString().endsWith(JConfig.FIREBASE_SERVER_KEY_GOVERNANTA)
                && p.get("recipients").toString().contains("tok-m2"));
        assertEquals(2, all.get("recipients").getAsJsonArray().size());
    }
}
