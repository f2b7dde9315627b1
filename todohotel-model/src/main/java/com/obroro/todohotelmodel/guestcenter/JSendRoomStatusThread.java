/*
 * Sends PMS room statuses from tickets to the Guest Center, either in a background worker or on
 * the caller's thread, and records on each cleaning ticket whether its status still has to be
 * sent. getInstance puts tickets on a static synchronized queue, and sendTicketsAsync must then be
 * called to start a worker that drains it. For each ticket the worker passes the room number, PMS
 * status and user registration to JGuestCenter.sendRoomStatus, then maps the returned code onto
 * the ticket's sent-to-PMS flag. sendTicketSync does the same for a single ticket without using
 * the queue.
 */
package com.obroro.todohotelmodel.guestcenter;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class JSendRoomStatusThread {

	private final static Logger LOG = Logger.getLogger(JSendRoomStatusThread.class);

	private static JSendRoomStatusThread instance;

	/**
	 * Shared queue of tickets waiting to be sent. The synchronized wrapper makes each add, remove
	 * and copy call atomic across threads.
	 */
	private static List<JGuestCenterTicket> list = Collections.synchronizedList(new ArrayList<JGuestCenterTicket>());
	/**
	 * Registration used when a ticket has no user or the user's registration is empty. The
	 * constructor loads it, and it stays null if the preferences lookup throws.
	 */
	private static String defaultUserCode;

	/**
	 * Set under the class lock in sendTicketsAsync and cleared by the worker. It is volatile so
	 * the worker's reset is visible to the next call.
	 */
	private static volatile boolean sincronizing = false;

	private JSendRoomStatusThread() {
		try {
			defaultUserCode = JServiceLocator.getHotelPreferencesService().getPreferences().getDefaultPmsUser(4);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Queuing sends nothing; sendTicketsAsync has to be called to start the send. Building the
	 * instance here loads defaultUserCode before any queued ticket is processed.
	 */
	public static JSendRoomStatusThread getInstance(List<JGuestCenterTicket> list) {
		if (instance == null) {
			instance = new JSendRoomStatusThread();
		}
		
		JSendRoomStatusThread.list.addAll(list);
		return instance;
	}
	
	public static JSendRoomStatusThread getInstance(JGuestCenterTicket ticket) {
		if(instance == null) {
			instance = new JSendRoomStatusThread();
		}
		
		JSendRoomStatusThread.list.add(ticket);
		return instance;
	}

	/**
	 * Starts a worker only when none is running and the queue is not empty. After draining, the
	 * worker calls this again so that tickets queued during the run are also sent. A failed run
	 * leaves its tickets queued for the next call.
	 */
	public static synchronized void sendTicketsAsync() {
		// A new JGuestCenter reads all properties again on each call, so the worker uses the
		// settings current when it starts.
		final JGuestCenter guestCenter = new JGuestCenter();
		if (!sincronizing && !list.isEmpty()) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
					try {
						// The worker iterates over a copy, so tickets added during the run do not
						// change the list being iterated and wait for the next round.
						List<JGuestCenterTicket> aux = new ArrayList<>(list);

						for (Iterator<JGuestCenterTicket> iterator = aux.iterator(); iterator.hasNext();) {
							JGuestCenterTicket ticket = iterator.next();
							
							JRoom room = ticket.getRoom() != null ? ticket.getRoom() : null;							
							Integer pmsStatus = ticket.getStatus() != null ? ticket.getStatus().getPmsStatus() : null;
							// Example: a ticket without a user, or with an empty registration, is
							// sent with defaultUserCode.
							String registration = (ticket.getUser() != null && !ticket.getUser().getRegistration().isEmpty()) ? ticket.getUser().getRegistration(4) : defaultUserCode;

							// A null room or status makes sendRoomStatus return 0 or 1 without any
							// request, and both of those codes mark the ticket as sent.
							int res = guestCenter.sendRoomStatus(room != null ? room.getNumber() : null, pmsStatus, registration);
							if(ticket.getTicket() != null) {
								String logDescription;
									switch (res) {
									// Only a communication failure marks the cleaning ticket as
									// not sent, which is what allows it to be resent later. An
									// inactive integration, invalid data and success all mark it
									// as sent.
									case JGuestCenter.ERROR_CONNECTION_CODE:
										JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), false);
										logDescription = "Houve um problema de comunição com o Guest Center. O status não foi enviado."
												+ " Ticket será marcado para nova tentativa envio de status futura para o Guest Center.";
										LOG.warn(logDescription);
										break;
									case JGuestCenter.ERROR_GUESTCENTER_INACTIVE_CODE:
										JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), true);
										logDescription = "Integração com Guest Center. Status de PMS do ticket não enviado. "
												+ "Ticket não será marcado para tentativa de envio de status futura para o Guest Center.";
										LOG.info(logDescription);
										break;
									case JGuestCenter.ERROR_INVALID_ARGUMENT_CODE: 
										JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), true);
										logDescription = "Dado(s) sobre o ticket inválido(s). Status de PMS do ticket não enviado."
												+ " Ticket não será marcado para tentativa de envio de status futura para o Guest Center.";
										LOG.info(logDescription);
										break;
									default:
										JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), true);
										logDescription = "Marcado ticket como qual já enviou seu Status de PMS com sucesso para o Guest Center.";
										eventTracker.createOnBackendBySystem(room, EModule.ROOM_EVENT, logDescription,
												ESystem.BACKEND, ESystem.GUEST_CENTER, null);
										LOG.info(logDescription);
									}
							}
							// The ticket leaves both the copy and the shared queue even after a
							// communication failure, so a retry depends on the stored flag, not on
							// the queue. Tickets handled before an exception are already removed
							// and are not resent.
							iterator.remove();
							list.remove(ticket);
						}
						sincronizing = false;
						sendTicketsAsync();
					} catch (Exception ex) {
						LOG.error(ex.getMessage(), ex);
						sincronizing = false;
					}
				}
			});
			// The flag is raised before start and inside the synchronized method, so a concurrent
			// call cannot launch a second worker in between.
			sincronizing = true;
			t.start();
		}
	}
	
	/**
	 * Runs on the caller's thread and blocks until the Guest Center answers; the ticket is never
	 * put on the queue.
	 */
	public static void sendTicketSync(JGuestCenterTicket ticket) {
		final JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
		JGuestCenter guestCenter = new JGuestCenter();
		// Builds the instance so that defaultUserCode is loaded before the registration fallback
		// below uses it.
		if (instance == null) {
			instance = new JSendRoomStatusThread();
		}
		
		JRoom room = ticket.getRoom();
		Integer pmsStatus = ticket.getStatus() != null ? ticket.getStatus().getPmsStatus() : null;
		String registration = (ticket.getUser() != null && !ticket.getUser().getRegistration().isEmpty()) ? ticket.getUser().getRegistration(4)
				: defaultUserCode;

		// Without a room nothing is sent and the cleaning ticket's flag stays unchanged, whereas
		// the async path marks such a ticket as sent.
		if (room != null) {
			int res = guestCenter.sendRoomStatus(room.getNumber(), pmsStatus, registration);
			if (ticket.getTicket() != null) {
				String logDescription = null;
				try {
					// Uses the same code-to-flag mapping as the worker, but also records every
					// outcome in the event tracker.
					switch (res) {
					case JGuestCenter.ERROR_CONNECTION_CODE:
						JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), false);
						logDescription = "Houve um problema de comunição com o Guest Center. O status não foi enviado."
								+ " Ticket será marcado para nova tentativa envio de status futura para o Guest Center.";
						eventTracker.createOnBackendBySystem(room, EModule.ROOM_EVENT, logDescription, ESystem.BACKEND,
								ESystem.GUEST_CENTER, null);
						LOG.warn(logDescription);
						break;
					case JGuestCenter.ERROR_GUESTCENTER_INACTIVE_CODE:
						JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), true);
						logDescription = "Integração com Guest Center. Status de PMS do ticket não enviado. Ticket não será marcado para tentativa de envio de status futura para o Guest Center.";
						eventTracker.createOnBackendBySystem(room, EModule.ROOM_EVENT, logDescription, ESystem.BACKEND,
								ESystem.GUEST_CENTER, null);
						LOG.info(logDescription);
						break;
					case JGuestCenter.ERROR_INVALID_ARGUMENT_CODE:
						JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), true);
						logDescription = "Dado(s) sobre o ticket inválido(s). Status de PMS do ticket não enviado. Ticket não será marcado para tentativa de envio de status futura para o Guest Center.";
						eventTracker.createOnBackendBySystem(room, EModule.ROOM_EVENT, logDescription, ESystem.BACKEND,
								ESystem.GUEST_CENTER, null);
						LOG.info(logDescription);
						break;
					default:
						JServiceLocator.getCleaningTicketService().setSendedToPMS(ticket.getTicket().getId(), true);
						logDescription = "Marcado ticket como qual já enviou seu Status de PMS com sucesso para o Guest Center.";
						eventTracker.createOnBackendBySystem(room, EModule.ROOM_EVENT, logDescription, ESystem.BACKEND,
								ESystem.GUEST_CENTER, null);
						LOG.info(logDescription);
					}
				} catch (Exception e) {
					logDescription = "Erro ao marcar o envio do Status de PMS do ticket para o Guest Center.";
					eventTracker.createOnBackendBySystem(room, EModule.ERROR, logDescription, ESystem.BACKEND,
							ESystem.GUEST_CENTER, null);
					LOG.error(logDescription, e);
				}
			}
		}
	}
}
