/*
 * Manages hotel rooms and drives the guest lifecycle: check-in, checkout, room change and
 * guest-info updates. It works with the cleaning-ticket, appointed-status, event-tracker and
 * transfer services reached through JServiceLocator. Methods that call JRoomDAO directly each take
 * their own connection from JConnectionManager, commit on success, roll back and rethrow on an
 * exception, and close in finally. The lifecycle methods instead use the base service's readById,
 * readByCriteria and update. They then push the resulting room status through
 * JSendRoomStatusThread, either sent at once or queued and flushed asynchronously, and notify
 * devices through JFirebase. The PMS value read from properties when the service is built decides
 * what checkout reports.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomStatusChartHelper;
import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.ECheckoutStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.EPMS;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.util.JMapBuilder;
import com.obroro.todohotelcommons.util.JRoomUtils;
import com.obroro.todohotelmodel.firebase.JFirebase;
import com.obroro.todohotelmodel.firebase.JFirebaseUtil;
import com.obroro.todohotelmodel.guestcenter.JGuestCenterTicket;
import com.obroro.todohotelmodel.guestcenter.JSendRoomStatusThread;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.dao.JRoomDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseRoomService;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

public class JRoomService extends ABaseService<JRoom> implements IBaseRoomService {
	
	private Logger log = Logger.getLogger(JRoomService.class);
	/**
	 * Fixed for the life of the instance; it is copied from props in the constructor and picks the
	 * checkout branch in checkout(JRoom, Boolean).
	 */
	private final EPMS pms;
	/**
	 * Field initializers run before the constructor body, so props is already loaded when the
	 * constructor reads getPms() from it.
	 */
	private final JProperties props = JServiceLocator.getPropertyService().readAllProperties();

	
	public JRoomService(IBaseDAO dao) {
		super(dao);
		this.pms = props.getPms();
	}
	
	public List<JRoom> readDeactivatedRoomsByCriteria(Map<Long, Object> criteria) throws Exception {
		// This connection belongs to this call alone: the DAO only uses it, while this method
		// commits, rolls back or closes it. The same pattern repeats in the other DAO-backed
		// methods below.
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JRoom> entityList = new ArrayList<JRoom>();
		
		try {
			// When the DAO throws, the empty list set above is never returned because the
			// exception is rethrown after rollback.
			entityList = ((JRoomDAO) this.dao).readDeactivatedRoomsByCriteria(conn, criteria);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		return entityList;
	}

	public void inactiveRoom(long id) throws Exception{
		Connection conn = JConnectionManager.getInstance().getConnection();
		try {
			((JRoomDAO) this.dao).inactiveRoom(conn, id);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}

	public List<JRoom> readWithUserRegistrationByCriteria(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JRoom> entityList = new ArrayList<JRoom>();
		
		try {
			entityList = ((JRoomDAO) this.dao).readWithUserRegistrationByCriteria(conn, criteria);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		return entityList;
	}

	
	public List<JRoom> readWithHotelSectionFullByCriteria(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JRoom> entityList = new ArrayList<JRoom>();
		
		try {
			// Delegates to the DAO's readWithGodMotherByCriteria with the caller's criteria
			// unchanged.
			entityList = ((JRoomDAO) this.dao).readWithGodMotherByCriteria(conn, criteria);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		return entityList;
	}

	@Override
	public void changeOccuppiedRoomsToDirty() throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
				
		try {
			((JRoomDAO) this.dao).changeOccuppiedRoomsToDirty(conn);
			
			conn.commit();
		} catch (Exception e) {
			// The stack trace is printed before rollback, and the exception still propagates to
			// the caller.
			e.printStackTrace();
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
	}

	public JRoom createFromGuestCenterRoom(com.obroro.apphost.commons.entity.JRoom room) throws Exception {
		JHotelSection hotelSection = JServiceLocator.getHotelSectionService().findFirst();
		JRoomType roomType = JServiceLocator.getRoomTypeService().findFirst();
		
		if (hotelSection == null) {
			JHotelUnit defaultHotelUnit = JServiceLocator.getHotelUnitService().findFirst();
			// The fallback section is attached to the first hotel unit and is named "setor 1".
			JHotelSection defaultHotelSection = new JHotelSection(defaultHotelUnit, "setor 1");
			JServiceLocator.getHotelSectionService().create(defaultHotelSection);
			
			hotelSection = defaultHotelSection;
		}
		
		if (roomType == null) {
			// The fallback room type reuses the chosen section's hotel unit, so a section created
			// just above and this type share one unit.
			JRoomType roomTypeDefault = new JRoomType(hotelSection.getHotelUnit(), "tipo de quarto 1", "", 1, 600000L, 0L, 900000L, 0L);

			JServiceLocator.getRoomTypeService().create(roomTypeDefault);
			
			roomType = roomTypeDefault;
		}
		
		JRoom roomCreated = new JRoom(room, hotelSection, roomType);
		create(roomCreated);
		
		return roomCreated;
	}

	@Override
	public void updateOccupationAndCleaningStatusByBlockedDirtyStatus(ERoomCleaningStatus cleaningStatus, EOccupationStatus occupationStatus) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		
		try {
			((JRoomDAO) this.dao).updateOccupationAndCleaningStatusByBlockedDirtyStatus(conn, cleaningStatus, occupationStatus);
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}

	@Override
	public void updateOccupationStatusByProvidedCheckout() throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		
		try {
			((JRoomDAO) this.dao).updateOccupationStatusByProvidedCheckout(conn);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}

	@Override
	public List<JRoom> blockRoomsWichWasNotCleanOnDay(LocalDate date) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JRoom> blockedRooms = new ArrayList<>();
		try {
			blockedRooms = ((JRoomDAO) this.dao).blockRoomsWichWasNotCleanOnDay(conn, date);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		return blockedRooms;
	}

	@Override
	public void updateNextCleaningType(Set<Long> nextCleaningType, long roomFk) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		try {
			// Uses a fresh JRoomDAO rather than this.dao, and passes roomFk before the set, unlike
			// this method's parameter order.
			new JRoomDAO().updateNextCleaningType(conn, roomFk, nextCleaningType);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}
	
	public void updateActivation(JRoom jRoom) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		try {
			((JRoomDAO) this.dao).updateActivation(conn, jRoom);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}
	
	/**
	 * Looks the room up through the located room service rather than this. If several rooms match
	 * the number, only the first in list order is returned; with none it returns null.
	 */
	public JRoom readByNumber(String number) throws Exception {
		Map<Long, Object> criteria = JCriteriaUtils.builder()
				.put(ARoomCriteria.ROOM_NUMBER_EQ, number)
				.build();
		
		List<JRoom> roomList = JServiceLocator.getRoomService().readByCriteria(criteria);
		if (roomList.isEmpty()) {
			return null;
		}
		
		return roomList.get(0);
	}
	
	/**
	 * Returns null when no room has this number, and nothing is checked out. The boolean is
	 * forwarded as the sync flag of the main checkout.
	 */
	public JRoom checkout(String number, boolean async) throws Exception {
		JRoom room = readByNumber(number);
		JRoom result = null;
		
		if(room != null) {
			result = checkout(room, async);
		}
		
		return result;
	}
	
	/**
	 * Same as the number variant but looks the room up by id; it returns null when readById
	 * returns null.
	 */
	public JRoom checkout(Long id, boolean async) throws Exception {
		JRoom room = readById(id);
		JRoom result = null;
		
		if(room != null) {
			result = checkout(room, async);
		}
		
		return result;
	}
	
	/**
	 * Acts only when the room has a checkout date above zero; otherwise the room is returned
	 * untouched and nothing is saved or sent. A null sync flag is treated like false, which means
	 * queued asynchronous sending.
	 */
	public JRoom checkout(JRoom room, Boolean sync) throws Exception{
		
		if(room.getCheckOutDate() > 0) {
			JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
			
			// Joda's LocalDate(long) uses the default time zone, so dayUse is true when the
			// check-in instant falls on today's local date.
			boolean dayUse = new LocalDate(room.getCheckInDate()).equals(LocalDate.now());
			
			// Whatever room.checkout() returns picks the ticket checkout status: true gives
			// EARLY_CHECKOUT, false gives CHECKOUT_DONE.
			boolean earlyCheckout = room.checkout();
		
			// The room is saved before the exit-route and cleaning-ticket services are told about
			// the freed room.
			update(room);
			
			JServiceLocator.getExitRouteTicketService().setExitRouteTicketAsFreeRoom(room);
			
			JServiceLocator.getCleaningTicketService().setCheckoutAs(earlyCheckout ? ECheckoutStatus.EARLY_CHECKOUT : ECheckoutStatus.CHECKOUT_DONE, room, sync);
			
			// Without a cleaning ticket for today, no status is sent, no ticket is reset and no
			// Firebase message goes out.
			JCleaningTicket cleanOfToday = JServiceLocator.getCleaningTicketService().getCleanOfToday(room);
			
			if(cleanOfToday != null) {
				if(pms == EPMS.CMNET) {
					// Only a done, clean ticket on a stay that is neither day-use nor early
					// checkout makes the room adopt the ticket's cleaning status and re-send that
					// ticket. Every other case sends the room's current cleaning status, mapped to
					// an appointed status, under the ticket's user.
					if(cleanOfToday.isDone() && cleanOfToday.isClean() && !dayUse && !earlyCheckout) {
						String logDescription = "CMNET: Checkout depois da limpeza, será enviado LIMPO de volta para o GuestCenter.";
						eventTracker.createOnBackendBySystem(room, EModule.SYNC, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
						log.info(logDescription);
						
						room.setCleaningStatus(cleanOfToday.getAppointedStatus().getRoomCleaningStatus());
						
						if (sync != null && sync.equals(Boolean.TRUE)) {
							JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(cleanOfToday));
						} else {
							JSendRoomStatusThread.getInstance(new JGuestCenterTicket(cleanOfToday));
							JSendRoomStatusThread.sendTicketsAsync();
						}
						update(room);
					} else {
						String logDescription = "CMNET: Checkout normal. Mantém sujo e envia SUJO para o GuestCenter.";
						eventTracker.createOnBackendBySystem(room, EModule.SYNC, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
						log.info(logDescription);
						
						JAppointedStatus appointedStatus = JServiceLocator.getAppointedStatusService().getAppointedStatusFromRoomCleaningStatus(room.getCleaningStatus());
						
						if (sync != null && sync.equals(Boolean.TRUE)) {
							JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(room, appointedStatus, cleanOfToday.getUser()));
						} else {
							JSendRoomStatusThread.getInstance(new JGuestCenterTicket(room, appointedStatus, cleanOfToday.getUser()));
							JSendRoomStatusThread.sendTicketsAsync();
						}
					}
				} else if(pms == EPMS.MICROS) {
					String logDescription = "MICROS:  Não envia nenhum status. Mantém sujo";
					log.info(logDescription);
					eventTracker.createOnBackendBySystem(room, EModule.SYNC, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
				}
				
				// Runs for every PMS value. An unfinished ticket loses its appointed status, takes
				// the room's next-cleaning-checkout flag, is saved, and gets a checklist ticket
				// built from it.
				if(cleanOfToday.isDone() == false) {
					cleanOfToday.setAppointedStatus(null);
					cleanOfToday.setHasProvidedCheckout(room.isNextCleaningCheckout());
					JServiceLocator.getCleaningTicketService().update(cleanOfToday);
					JServiceLocator.getCleaningChecklistTicketService().createFromCleaningTicket(cleanOfToday);
				}
				// Sent for today's ticket whether or not it was changed just above.
				JFirebaseUtil.sendUpdateMessage(cleanOfToday, sync);
			}
		}
		
		return room;
	}

	/**
	 * Uses only the first guest, so an empty guest list throws IndexOutOfBoundsException. An
	 * unknown room number causes the room to be created and this method to be called again, and
	 * that second call then finds the room by number.
	 */
	public void checkin(com.obroro.apphost.commons.entity.JRoom guestCenterRoom, Boolean syncNotification) throws Exception {
		JRoom room = readByNumber(guestCenterRoom.getNumber());
		
		if(room != null) {
			checkin(room, guestCenterRoom.getGuest().get(0).getGuestName(), guestCenterRoom.getGuest().get(0).getGuestLastName(), 
					guestCenterRoom.getGuest().get(0).getCheckinDate().getMillis(), guestCenterRoom.getGuest().get(0).getCheckoutDate().getMillis(), syncNotification);
		} else {
			JRoom roomCreated = JServiceLocator.getRoomService().createFromGuestCenterRoom(guestCenterRoom);
			
			if (roomCreated != null && roomCreated.getId() > 0) {
				checkin(guestCenterRoom, syncNotification);
			}
		}
	}
	
	/**
	 * A null room is returned as null with no side effects. Occupancy and the maid-finished flag
	 * are taken from the room and today's ticket before room.checkin is called with them.
	 */
	public JRoom checkin(JRoom room, String firstName, String lastName, Long checkinDate, Long checkoutDate, Boolean syncNotification) throws Exception{
		
		if(room != null) {
			JCleaningTicket cleanOfToday = JServiceLocator.getCleaningTicketService().getCleanOfToday(room);
			boolean roomAlreadyCleanedByRoomMaid = verifyIfTicketIsFinished(cleanOfToday);
			boolean occupied = JRoomUtils.isOccupied(room.getGuestName(), room.getCheckOutDate(), room.getCheckInDate());
			room.checkin(firstName, lastName, checkinDate, checkoutDate, occupied, roomAlreadyCleanedByRoomMaid);
			// Each check-in gets a new five-digit pin that no room held at lookup time.
			room.setPinCode(generateValidPinCode());
			update(room);
			// The cleaning ticket is marked for check-in only after the room has been saved.
			JServiceLocator.getCleaningTicketService().setCleaningTicketAsCheckin(room, syncNotification);
		}
		
		return room;
	}
	
	/**
	 * Re-reads the room by id and the appointed status by id, and edits a clone of the ticket
	 * rather than the one passed in. Only non-inspection tickets change and save the room and save
	 * the clone.
	 */
	public JRoom updateRoomByCleaningTicket(JCleaningTicket cleaningTicket, Boolean sync) throws Exception {
		JRoom room = JServiceLocator.getRoomService().readById(cleaningTicket.getRoom().getId());
		JCleaningTicket clone = cleaningTicket.getClone();
		
		JAppointedStatus appointedStatus = cleaningTicket.getAppointedStatus() != null ? JServiceLocator.getAppointedStatusService().
				readById(cleaningTicket.getAppointedStatus().getId()) : null;
		
		if (cleaningTicket.isInspection() == false) {
			if (appointedStatus != null) {
				room.setCleaningStatus(appointedStatus.getRoomCleaningStatus());
			} else {
				// With no appointed status, the room takes the ticket's own room cleaning status.
				room.setCleaningStatus(cleaningTicket.getRoomCleaningStatus());
			}
			JServiceLocator.getRoomService().update(room);
	
			clone.setRoom(room);
			clone.setAppointedStatus(appointedStatus);
			JServiceLocator.getCleaningTicketService().update(clone);
		} else {
			clone.setRoom(room);
			// An inspection ticket leaves the room unchanged, and its clone is given the appointed
			// status with id 13 without being saved.
			clone.setAppointedStatus(JServiceLocator.getAppointedStatusService().readById(13L));
		}
		
		if(appointedStatus == null) {			
			// When the ticket came without an appointed status, this overwrites the clone's status
			// with one mapped from the room's cleaning status, including the id 13 set for
			// inspections. For example, an inspection with no status ends up sending the room's
			// mapped status.
			clone.setAppointedStatus(JServiceLocator.getAppointedStatusService().getAppointedStatusFromRoomCleaningStatus(room.getCleaningStatus()));
		}
		
		if(sync != null && sync.equals(Boolean.TRUE)) {
			JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(clone));
		} else {
			JSendRoomStatusThread.getInstance(new JGuestCenterTicket(clone));
			JSendRoomStatusThread.sendTicketsAsync();
		}
		
		return room;
	}
	
	/**
	 * Returns true only for a non-null ticket whose cleaning status is COMPLETED or
	 * WAITING_RELEASE; a null ticket gives false.
	 */
	private boolean verifyIfTicketIsFinished(JCleaningTicket cleanOfToday) {
		boolean roomAlreadyCleanedByRoomMaid = false;
		
		if(cleanOfToday != null && (
				cleanOfToday.getCleaningStatus().equals(ECleaningStatus.COMPLETED) || 
				cleanOfToday.getCleaningStatus().equals(ECleaningStatus.WAITING_RELEASE))) {
			roomAlreadyCleanedByRoomMaid = true;
		}
		
		return roomAlreadyCleanedByRoomMaid;
	}

	/**
	 * A null first guest yields null names and zero dates, but an empty guest list still throws on
	 * get(0).
	 */
	public JRoom checkin(com.obroro.apphost.commons.entity.JRoom guestCenterRoom, JRoom todoRoom, Boolean syncNotification) throws Exception {
		return checkin(todoRoom, 
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getGuestName() : null,
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getGuestLastName() : null,
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getCheckinDate().getMillis() : 0L, 
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getCheckoutDate().getMillis() : 0L,
				syncNotification);
	}

	public void updateCheckinInfo(Long id, String guestName, String guestLastname, long checkinDate, long checkoutDate, Boolean syncNotification) throws Exception {
		JRoom room = readById(id);
		updateCheckinInfo(room, guestName, guestLastname, checkinDate, checkoutDate, syncNotification);
	}
	
	/**
	 * Finds the room by number and applies the first guest's data, with the same null-guest
	 * defaults as the check-in overload above.
	 */
	public void updateGuestInfo(com.obroro.apphost.commons.entity.JRoom guestCenterRoom, Boolean syncNotification) throws Exception {
		JRoom room = readByNumber(guestCenterRoom.getNumber());
		
		updateCheckinInfo(room, 
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getGuestName() : null,
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getGuestLastName() : null,
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getCheckinDate().getMillis() : 0L, 
				guestCenterRoom.getGuest().get(0) != null ? guestCenterRoom.getGuest().get(0).getCheckoutDate().getMillis() : 0L, 
				syncNotification);
	}

	/**
	 * The extended test comes first, so when both flags are true only CHECKOUT_EXTENDED is set.
	 * When neither is true the room is saved but no ticket checkout status changes.
	 */
	private void updateCheckinInfo(JRoom room, String guestName, String guestLastname, long checkinDate, long checkoutDate, Boolean syncNotification) throws Exception {
		boolean extendedCheckout = JRoom.isExtendedCheckout(checkoutDate);
		boolean earlyCheckout = JRoom.isEarlyCheckout(checkoutDate);
		
		// The room is told whether any cleaning ticket exists today, along with the extended flag
		// and the PMS, before it is saved.
		room.updateGuestInfo(guestName, guestLastname, checkinDate, checkoutDate, JServiceLocator.getCleaningTicketService().hasCleaningTicketToday(), extendedCheckout, pms);
		update(room);
		if(extendedCheckout) {
			JServiceLocator.getCleaningTicketService().setCheckoutAs(ECheckoutStatus.CHECKOUT_EXTENDED, room, syncNotification);
		} else if (earlyCheckout) {
			JServiceLocator.getCleaningTicketService().setCheckoutAs(ECheckoutStatus.EARLY_CHECKOUT, room, syncNotification);
		}
	}
	
	/**
	 * Loads both rooms by id and passes the rest through, including the varargs of guests left in
	 * the old room.
	 */
	public void changeRoom(Long idOldRoom, Long idNewRoom, ERoomCleaningStatus oldRoomCleaningStatus, Boolean sync, String extraInformation, String ... guestRemainedInOldRoom) throws Exception {
		changeRoom(readById(idOldRoom), readById(idNewRoom), oldRoomCleaningStatus, sync, extraInformation, guestRemainedInOldRoom);
	}
	
	public void changeRoom(JRoom oldRoom, JRoom newRoom, ERoomCleaningStatus oldRoomCleaningStatus, Boolean sync, String extraInformation, String ... guestRemainedInOldRoom) throws Exception {
		// The guest keeps the same pin code in the new room.
		newRoom.setPinCode(oldRoom.getPinCode());
		JCleaningTicket cleanOfToday = JServiceLocator.getCleaningTicketService().getCleanOfToday(newRoom);
		boolean newRoomAlreadyCleanedByRoomMaid = false;
		
		// The same finished-ticket test as verifyIfTicketIsFinished, applied to the new room's
		// ticket for today.
		if(cleanOfToday != null && (
				cleanOfToday.getCleaningStatus().equals(ECleaningStatus.COMPLETED) || 
				cleanOfToday.getCleaningStatus().equals(ECleaningStatus.WAITING_RELEASE))) {
			newRoomAlreadyCleanedByRoomMaid = true;
		}
		
		// The new room's occupancy is read before changeGuestTo moves the guest into it.
		boolean newRoomOccupationStatus = JRoomUtils.isOccupied(newRoom.getGuestName(), newRoom.getCheckOutDate(), newRoom.getCheckInDate());
		oldRoom.changeGuestTo(newRoom, oldRoomCleaningStatus, newRoomOccupationStatus, newRoomAlreadyCleanedByRoomMaid, guestRemainedInOldRoom);
		update(oldRoom);
		update(newRoom);
		
		cleanOfToday = JServiceLocator.getCleaningTicketService().getCleanOfToday(oldRoom);
		// Only an old-room ticket whose appointed status has id 9 is reset. It is cleared, marked
		// as provided checkout with EARLY_CHECKOUT, saved and pushed.
		if (cleanOfToday != null && cleanOfToday.getAppointedStatus() != null && cleanOfToday.getAppointedStatus().getId() == 9) {
			cleanOfToday.setAppointedStatus(null);
			cleanOfToday.setHasProvidedCheckout(true);
			cleanOfToday.setCheckoutStatus(ECheckoutStatus.EARLY_CHECKOUT);
			JServiceLocator.getCleaningTicketService().update(cleanOfToday);
			JFirebaseUtil.sendUpdateMessage(cleanOfToday, sync);
		}
		
		// The transfer record is written last, after both rooms and any ticket reset have been
		// saved.
		JServiceLocator.getRoomTransferService().create(new JRoomTransfer(oldRoom, newRoom, extraInformation));
	}

	public void updateExtraInformation(Long id, String note, Boolean sync) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		boolean update = true;
		
		try {
			// The DAO reports whether the note was stored; the push below is skipped on false.
			update = ((JRoomDAO) this.dao).updateExtraInformation(conn, id, note);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		if(update) {
			// The push runs after commit and close, so a failed push does not undo the saved note.
			sendFirebaseUpdateMessage(id, note, sync);
		}
	}
	
	public void updateExtraInformationAndHouseKeeperStatus(String roomNumber, String status, String note, Boolean sync) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		Long idRoomUpdated = null;
		
		try {
			// The DAO returns the id of the updated room, or null, in which case nothing is
			// pushed.
			idRoomUpdated = ((JRoomDAO) this.dao).updateExtraInformationAndHouseKeeperStatus(conn, roomNumber, status, note);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		if(idRoomUpdated != null) {
			sendFirebaseUpdateMessage(idRoomUpdated, note, sync);
		}
	}
	
	/**
	 * Sends only when some cleaning ticket exists today and the room has a last cleaning. The
	 * payload has the form {update_extra_information: {room_fk: id, note: note}} and goes to the
	 * device token of that cleaning's user, which is re-read by id.
	 */
	private void sendFirebaseUpdateMessage(Long id, String note, Boolean sync) throws Exception {
		if (JServiceLocator.getCleaningTicketService().hasCleaningTicketToday()) {
			JCleaningTicket cleaning = JServiceLocator.getCleaningTicketService().getLastCleanFromRoom(JRoom.createWithOnlyId(id), true);
			
			if (cleaning != null) {
				Map<Object, Object> detail = new JMapBuilder<Object, Object>("room_fk", id).
						put("note", note).build();
				JMapBuilder<Object, Object> data = new JMapBuilder<Object, Object>("update_extra_information", detail);
				String token = JServiceLocator.getUserService().readById(cleaning.getUser().getId()).getDeviceToken();

				new JFirebase.RoomMaid().send(data.build(), sync, token);
			}
		}
	}
	
	/**
	 * Draws numbers from 0 to 99999 and zero-pads them to five digits, so 42 becomes "00042". It
	 * keeps drawing while readByPinCode finds a room already holding the pin.
	 */
	private String generateValidPinCode() throws Exception {
		boolean validPinCodeFound = false;
		String pinCodeFormatted = "";
		
		while(validPinCodeFound != true) {
			SecureRandom random = new SecureRandom();
			int num = random.nextInt(100000);
			pinCodeFormatted = String.format("%05d", num);
			
			JRoom room = readByPinCode(pinCodeFormatted);
			
			if(room == null) {
				validPinCodeFound = true;
			}			
		}
		
		return pinCodeFormatted;
	}

	public JRoom readByPinCode(String pinCodeFormatted) throws Exception {
		Map<Long, Object> criteria = JCriteriaUtils.builder()
				.put(ARoomCriteria.PINCODE_EQ, pinCodeFormatted)
				.build();
		
		// Returns the first room with this pin, or null when none matches.
		List<JRoom> listRoom = this.readByCriteria(criteria);
		return listRoom.isEmpty() ? null : listRoom.get(0);
	}

	/**
	 * Only an SQLException triggers rollback here. A runtime exception passes through without
	 * rollback, though the connection is still closed.
	 */
	public void updateHouseKeeperStatus(String number, String status) throws SQLException {
		Connection conn = JConnectionManager.getInstance().getConnection();
		
		try {
			((JRoomDAO) this.dao).updateHouseKeeperStatus(conn, number, status);
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}

	public JRoomStatusChartHelper readRoomStatusCountForChartHelper() throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		JRoomStatusChartHelper entity = new JRoomStatusChartHelper();
		
		try {
			// The empty helper created above is replaced by the DAO's result and is returned only
			// in that form.
			entity = ((JRoomDAO) this.dao).readRoomStatusCountForChartHelper(conn);
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return entity;
	}

	/**
	 * The excluded rooms are handed to the DAO as given; the service does no filtering of its own.
	 */
	public List<JRoom> readByCleaningTypeWithExcludedRooms(ECleaningType cleaningType, Set<JRoom> excludedRooms) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JRoom> entityList = new ArrayList<JRoom>();
		
		try {
			entityList = ((JRoomDAO) this.dao).readByCleaningTypeWithExcludedRooms(conn, cleaningType, excludedRooms);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return entityList;
	}

}
