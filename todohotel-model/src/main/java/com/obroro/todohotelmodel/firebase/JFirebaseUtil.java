/*
 * Sends the data payload {update: true} with the RoomMaid sender to the device of the user on the
 * given cleaning ticket. It then sends the same payload with HouseKeeper and no token, which falls
 * back to the full token list.
 */
package com.obroro.todohotelmodel.firebase;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.util.JMapBuilder;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.Map;

public class JFirebaseUtil {

    public static void sendUpdateMessage(JCleaningTicket lastClean, Boolean sync) throws Exception {
        Map<String, Boolean> json = new JMapBuilder<String, Boolean>("update", true).build();
        
        String deviceToken = JServiceLocator.getUserService().readById(lastClean.getUser().getId()).getDeviceToken();

        new JFirebase.RoomMaid().send(json, sync, deviceToken);

        new JFirebase.HouseKeeper().send(json, sync);
    }

}
