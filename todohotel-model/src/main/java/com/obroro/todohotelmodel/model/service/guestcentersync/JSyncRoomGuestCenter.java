/*
 * Reconciles each incoming GuestCenter room with the local room of the same number and chooses at
 * most one action: create the room when none exists, check in when the local room is free and the
 * incoming one has guests, check out when the local room is occupied and the incoming one has
 * none, or update guest data when both are occupied and their hash codes differ. Each action
 * records an event through the event tracker service and writes a log line. Only check-ins and
 * check-outs fill the returned map. The note is then pushed to every room that already existed
 * locally.
 */
package com.obroro.todohotelmodel.model.service.guestcentersync;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.util.JRoomUtils;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Applies a batch of GuestCenter rooms to the local rooms and reports which ones were checked in
 * or out.
 */
public class JSyncRoomGuestCenter {

    /**
     * Map keys used by save for the lists of checked-in and checked-out rooms, public so callers
     * read the result with the same keys.
     */
    public static final String KEY_CHECKIN = "checkin";
    public static final String KEY_CHECKOUT = "checkout";

    public static final Logger log = Logger.getLogger(JSyncRoomGuestCenter.class);


    /**
     * Both map keys are always present, so callers can read the lists without null checks. Rooms
     * are handled in array order, and an exception stops the loop, leaving the earlier rooms
     * already applied.
     */
    public Map<String, List<com.obroro.todohotelcommons.model.JRoom>> save(Boolean sync, JRoom... rooms)
            throws Exception {
        // Both lists are created before the loop, so a run with no check-ins or check-outs still
        // returns two empty lists.
        Map<String, List<com.obroro.todohotelcommons.model.JRoom>> roomMap = new HashMap<>();
        roomMap.put(KEY_CHECKIN, new ArrayList<>());
        roomMap.put(KEY_CHECKOUT, new ArrayList<>());

        // Looked up once and shared by every branch and by the empty-batch case.
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();

        if(rooms != null && rooms.length > 0) {
            for (JRoom guestCenterRoom : rooms) {
                // Carries only the room number and serves as the subject of each event recorded
                // for this room.
                com.obroro.todohotelcommons.model.JRoom roomNumberWrapped =
                        new com.obroro.todohotelcommons.model.JRoom(guestCenterRoom.getNumber());
                String logDescription = "Quarto recebido do GuestCenter: " + guestCenterRoom.getNumber();
                log.info(logDescription);

                // A null result means no local room has this number, which selects the create
                // branch.
                com.obroro.todohotelcommons.model.JRoom todoRoom =
                        JServiceLocator.getRoomService().readByNumber(guestCenterRoom.getNumber());

                if (todoRoom == null) {
                    JServiceLocator.getRoomService().createFromGuestCenterRoom(guestCenterRoom);
                    // Guards against a null or empty guest list, because a newly created room may
                    // have no guest.
                    logDescription = "--------- Quarto recebido a partir do sincronismo (CRIADO)" + " ------------\n"
                            + " Quarto: " + guestCenterRoom.getNumber() + "\n"
                            + " Hóspede: " + ((guestCenterRoom.getGuest() != null && !guestCenterRoom.getGuest().isEmpty())
                            ? guestCenterRoom.getGuest().get(0).getGuestName() + " " +
                            guestCenterRoom.getGuest().get(0).getGuestLastName() : "VAZIO") + "\n"
                            + " Status Governaça (apenas CMNET): " + guestCenterRoom.getHouseKeeperStatus();
                    // Events name GuestCenter as the source system and the backend as the target.
                    eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription,
                            ESystem.GUEST_CENTER, ESystem.BACKEND, null);
                } else if (!todoRoom.isOccupied() && JRoomUtils.isOccupied(guestCenterRoom.getGuest())) {
                    // The list receives whatever checkin returns, not the incoming GuestCenter
                    // room.
                    roomMap.get(KEY_CHECKIN)
                            .add(JServiceLocator.getRoomService().checkin(guestCenterRoom, todoRoom, sync));

                    logDescription =
                            "--------- Quarto atualizado a partir do sincronismo (CHECK-IN)" + " ------------\n"
                                    + " Quarto: " + guestCenterRoom.getNumber() + "\n"
                                    + " Hóspede: " + guestCenterRoom.getGuest().get(0).getGuestName()
                                    + " " + guestCenterRoom.getGuest().get(0).getGuestLastName() + "\n"
                                    + " Status Governaça (apenas CMNET): " + guestCenterRoom.getHouseKeeperStatus();
                    eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription,
                            ESystem.GUEST_CENTER, ESystem.BACKEND, null);
                    log.info(logDescription);
                } else if (todoRoom.isOccupied() && !JRoomUtils.isOccupied(guestCenterRoom.getGuest())) {
                    // Unlike check-in and update, checkout always gets true here instead of the
                    // caller's sync flag.
                    roomMap.get(KEY_CHECKOUT)
                            .add(JServiceLocator.getRoomService().checkout(todoRoom, true));

                    logDescription =
                            "--------- Quarto atualizado a partir do sincronismo (CHECK-OUT)" + " ------------\n"
                                    + " Quarto: " + guestCenterRoom.getNumber() + "\n"
                                    + " Hóspede: VAZIO\n"
                                    + " Status Governaça (apenas CMNET): " + guestCenterRoom.getHouseKeeperStatus();

                    eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription,
                            ESystem.GUEST_CENTER, ESystem.BACKEND, null);
                    log.info(logDescription);
                } else if (todoRoom.isOccupied() && JRoomUtils.isOccupied(guestCenterRoom.getGuest())
                        && (todoRoom.hashCode() != guestCenterRoom.hashCode())) {
                    // Reached only when both sides are occupied and the hash codes differ; equal
                    // hash codes, or both sides free, fall through with no action or event.
                    JServiceLocator.getRoomService().updateGuestInfo(guestCenterRoom, sync);

                    logDescription =
                            "--------- Quarto atualizado a partir do sincronismo (UPDATE INFO)" + " ------------\n"
                                    + " Quarto: " + guestCenterRoom.getNumber() + "\n"
                                    + " Hóspede: " + guestCenterRoom.getGuest().get(0).getGuestName()
                                    + " " + guestCenterRoom.getGuest().get(0).getGuestLastName();

                    eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription,
                            ESystem.GUEST_CENTER, ESystem.BACKEND, null);
                    log.info(logDescription);
                }

                // Atualizar informações extras para todos os quartos (não só os que estão ocupados).
                if (todoRoom != null) {
                    // Uses the id from the lookup made before any check-in or check-out above.
                    JServiceLocator.getRoomService().updateExtraInformation(todoRoom.getId(), guestCenterRoom.getNote(),
                            sync);
                }
            }
        } else {
            // A null or empty array is logged as an error event, and both lists come back empty.
            String logDescription = "--------- Lista de quartos vazio recebido do GuestCenter, não será realizado sincronismo"
                    + " ------------";

            // Recorded under the ERROR module with no room, since there is no room number to
            // attach.
            eventTracker.createOnBackendBySystem(null, EModule.ERROR, logDescription, ESystem.GUEST_CENTER,
                    ESystem.BACKEND, null);
            log.info(logDescription);
        }

        // Rooms created in this call appear in neither list, so callers cannot tell from the map
        // which rooms were created.
        return roomMap;
    }

}
