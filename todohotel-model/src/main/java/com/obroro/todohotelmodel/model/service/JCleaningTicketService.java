package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.builder.JDistributionBuilder;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JCleaningTicketByType;
import com.obroro.todohotelcommons.model.JCleaningTicketToRoomMaid;
import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECheckoutStatus;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.firebase.JFirebaseUtil;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.dao.JCleaningChecklistTicketDAO;
import com.obroro.todohotelmodel.model.dao.JCleaningTicketDAO;
import com.obroro.todohotelmodel.model.dao.JDiscrepancyDAO;
import com.obroro.todohotelmodel.model.dao.JDistributionDAO;
import com.obroro.todohotelmodel.model.dao.JRoomDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseCleaningTicketService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Serviço de acesso ao dado de Bilhete de Limpeza.
 * 
 */
public class JCleaningTicketService extends ABaseService<JCleaningTicket> implements IBaseCleaningTicketService {

	/**
	 * Construtor.
	 *
	 * @param dao DAO a ser utilizado.
	 */
	public JCleaningTicketService(IBaseDAO dao) {
		// Most methods below cast this DAO to JCleaningTicketDAO, so it must be one or they throw
		// ClassCastException.
		super(dao);
	}

	/**
	 * Verifica se há bilhete(s) de limpeza em um determinado período.
	 *
	 * @param dateStart Data de início
	 * @param dateFinish Data de fim
	 * @return <code>True</code> ou <code>False</code>
	 */
	@SuppressWarnings("Duplicates")
	@Override
	public boolean hasCleaningTicketForPeriod(long dateStart, long dateFinish) throws Exception {
		// Runs in its own connection, which is committed or rolled back and always closed before
		// returning.
		Connection conn = JConnectionManager.getInstance().getConnection();
		boolean hasCleaningTicket = false;

		try {
			JCleaningTicketDAO ticketDAO = (JCleaningTicketDAO) this.dao;

			hasCleaningTicket = ticketDAO.hasCleaningTicketForPeriod(conn, dateStart, dateFinish);

			conn.commit();

		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}

		return hasCleaningTicket;
	}

	/**
	 * Verifica se um há bilhete(s) de limpeza em um determinado dia.
	 *
	 * @param day Dia
	 * @return <code>True</code> ou <code>False</code>
	 */
	@Override
	public boolean hasCleaningTicketForDay(long day) throws Exception {
		// Covers the day in the default time zone, from 00:00:00.000 to 23:59:59.999.
		DateTime date = new LocalDate(day).toDateTimeAtStartOfDay();
		long start = date.getMillis();
		long end = date.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999).getMillis();

		return hasCleaningTicketForPeriod(start, end);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obroro.todohotelmodel.model.base.ABaseService#create(com.obroro.todohotelcommons.model.base.AEntity)
	 */
	@Override
	public void create(JCleaningTicket entity) throws Exception {
		// The room is reloaded from the database and replaces the caller's copy, so the checklist
		// generation works from the stored room. The caller's room must not be null. The ticket
		// and its checklist rows share one transaction, and a failure in either rolls both back.
		Connection conn = JConnectionManager.getInstance().getConnection();

		try {
			entity.setRoom(new JRoomDAO().readById(conn, entity.getRoom().getId()));
			dao.create(conn, entity);
			// Runs after the ticket insert, so the ticket already exists when its checklist is
			// created.
			new JCleaningChecklistTicketDAO().createFromCleaningTicket(conn, entity);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
	}

	/**
	 * Retorna a última limpeza de um quarto
	 * 
	 * @param room Quarto
	 * @param includesToday Filtro que inclui ou não limpezas do dia atual
	 * @return Bilhete de limpeza
	 */
	public JCleaningTicket getLastCleanFromRoom(JRoom room, boolean includesToday) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		JCleaningTicket cleaningTicket = null;

		try {
			JCleaningTicketDAO ticketDAO = (JCleaningTicketDAO) this.dao;
			cleaningTicket = ticketDAO.getLastCleanFromRoom(conn, room, includesToday);
			conn.commit();

		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}

		return cleaningTicket;
	}


	/**
	 * Conta entidades {@link JCleaningTicket} de acordo com critério passado como parâmetro.
	 *
	 * @param criteria Critério com filtros e ordens.
	 */
	public long countByCriteria(Map<Long, Object> criteria) throws Exception {
		long count = 0;
		Connection conn = JConnectionManager.getInstance().getConnection();

		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			count = dao.countByCriteria(conn, criteria);
			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}

		return count;
	}

	
	/**
	 * Same flow as createCleaningRoute, but room ids come as lists. A room id repeated in a list
	 * adds to the room count each time.
	 */
	public void createCleaningRouteWithoutDuplicatePrevetion(Map<Long, List<Long>> distribuition, JUser responsible, EDistributionType type) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
		Set<Long> usersAlreadyVerified = new HashSet<Long>();
		
		try {		
			int rooms = 0;
			JRoomService roomService = JServiceLocator.getRoomService();

			for (Map.Entry<Long, List<Long>> aux : distribuition.entrySet()) {
				
				if(!usersAlreadyVerified.contains(aux.getKey())) {
					usersAlreadyVerified.add(aux.getKey());
					JUser user = JServiceLocator.getUserService().readById(aux.getKey());
					// The count is taken before the user check. Rooms of a user that is not found
					// are still counted, even though no ticket is made for them, and ids with no
					// matching room are counted too.
					rooms = rooms + aux.getValue().size();
					List<Long> roomsFk = aux.getValue();
					
					Map<Long, Object> criteria = JCriteriaUtils.builder()
							.put(ARoomCriteria.ROOM_ID_IN, roomsFk.toArray(new Long[roomsFk.size()]))
							.build();

					List<JRoom> listRoom = roomService.readByCriteria(criteria);
					if (user != null) {
						for (JRoom room : listRoom) {
							JCleaningTicket cleaningTicket = new JCleaningTicket(user, room);
							dao.create(conn, cleaningTicket);
							String logDescription = "Registrando distribuição de limpeza do quarto para a camareira " + user.getName() + ".";
							eventTracker.createOnBackend(room, EModule.DISTRIBUTION, responsible, logDescription, ESystem.BACKEND, ESystem.ROOM_MAID, null);
						}
					}
				}
			}

			// The distribution is recorded once, with the total room count, after every ticket has
			// been inserted and before the commit.
			JDistribution dist = new JDistributionBuilder().setResponsable(responsible).setRooms(rooms).setType(type).build();
			JServiceLocator.getDistributionService().create(dist);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
	}
	
	/**
	 * Cria uma distribuição de limpeza a partir de uma tabela hash.
	 *
	 * @param distribuition Tabela hash com as distribuições
	 * @param responsible Usuário responsável pela distribuição
	 * @param type Tipo da distribuição
	 */
	public void createCleaningRoute(Map<Long, Set<Long>> distribuition, JUser responsible, EDistributionType type) throws Exception {
		// Builds one ticket and one event log per room and user. Room ids come as sets, so ids are
		// unique within each user.
		Connection conn = JConnectionManager.getInstance().getConnection();
		JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
		Set<Long> usersAlreadyVerified = new HashSet<Long>();
		
		
		try {		
			int rooms = 0;
			JRoomService roomService = JServiceLocator.getRoomService();

			for (Map.Entry<Long, Set<Long>> aux : distribuition.entrySet()) {
				
				if(!usersAlreadyVerified.contains(aux.getKey())) {
					usersAlreadyVerified.add(aux.getKey());
					JUser user = JServiceLocator.getUserService().readById(aux.getKey());
					// Counted before the user check, so rooms of a missing user, and ids that
					// match no room, still add to the total.
					rooms = rooms + aux.getValue().size();
					Set<Long> roomsFk = aux.getValue();
					Map<Long, Object> criteria = JCriteriaUtils.builder()
							.put(ARoomCriteria.ROOM_ID_IN, roomsFk.toArray(new Long[roomsFk.size()]))
							.build();

					List<JRoom> listRoom = roomService.readByCriteria(criteria);
					if (user != null) {
						for (JRoom room : listRoom) {
							JCleaningTicket cleaningTicket = new JCleaningTicket(user, room);
							dao.create(conn, cleaningTicket);
							String logDescription = "Registrando distribuição de limpeza do quarto para a camareira " + user.getName() + ".";
							eventTracker.createOnBackend(room, EModule.DISTRIBUTION, responsible, logDescription, ESystem.BACKEND, ESystem.ROOM_MAID, null);
						}
					}
				}
				
			}

			// One distribution record covers the whole route, with the summed room count.
			JDistribution dist = new JDistributionBuilder().setResponsable(responsible).setRooms(rooms).setType(type).build();
			JServiceLocator.getDistributionService().create(dist);
			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
	}
	
	/**
	 * Retorna uma lista de entidades {@link JCleaningTicket} de acordo com um critério passado como parâmetro.
	 * 
	 * @param criteria Critério com filtros e ordenações.
	 * @return Lista de bilhetes de limpeza
	 */
	public List<JCleaningTicket> readByBalanceAndCriteria(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JCleaningTicket> entityList = new ArrayList<>();
		
		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			entityList = dao.readByBalanceAndCriteria(conn, criteria);
			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
		
		return entityList;
	}
	
	/**
	 * Retorna uma lista de entidades {@link JCleaningTicket} de acordo com um critério passado como parâmetro. 
	 * Está lista não terá o status do quarto atualizado por meio da conexão com o PMS.
	 * 
	 * @param criteria Critério com filtros e ordenações
	 * @return Lista de bilhetes de limpeza com status do quarto em tempo real
	 */
	public List<JCleaningTicket> readByCriteriaWithRealTimeRoom(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JCleaningTicket> entityList = new ArrayList<>();
		
		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			entityList = dao.readByCriteriaWithRealTimeRoom(conn, criteria);
			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
		
		return entityList;
	}

	/**
	 * Retorna uma lista de distribuições da funcionalidade "Camareira" de acordo com um critério recebido
	 *
	 * @param criteria Critério com os filtros e ordenações
	 * @return Lista de distribuições da funcionalidade "Camareira"
	 */
	public List<JCleaningTicketToRoomMaid> readCleaningTicketToRoomMaidCriteria(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JCleaningTicketToRoomMaid> entityList = new ArrayList<JCleaningTicketToRoomMaid>();

		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			entityList = dao.readCleaningTicketToRoomMaidCriteria(conn, criteria);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}

		return entityList;
	}

	/**
	 * Retorna uma lista de distribuições da funcionalidade "Camareira" com tempo gasto de acordo
	 * com um critério recebido
	 *
	 * @param criteria Critério com os filtros e ordenações
	 * @return Lista de distribuições da funcionalidade "Camareira" com tempo gasto
	 */
	public List<JCleaningTicketToRoomMaid> readCleaningTicketToRoomMaidWithTimeSpentCriteria(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JCleaningTicketToRoomMaid> entityList = new ArrayList<JCleaningTicketToRoomMaid>();

		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			entityList = dao.readCleaningTicketToRoomMaidWithTimeSpentCriteria(conn, criteria);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}

		return entityList;
	}

	/**
	 * Retorna uma lista de distribuição por tipo do quarto por meio de um critério recebido
	 *
	 * @param criteria Critério com os filtros e ordenações
	 * @return Lista com as distribuições por tipo de quarto
	 */
	public List<JCleaningTicketByType> readCleaningTicketByTypeCriteria(Map<Long, Object> criteria) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JCleaningTicketByType> entityList = new ArrayList<JCleaningTicketByType>();

		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			entityList = dao.readCleaningTicketByType(conn, criteria);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}

		return entityList;
	}

	/**
	 * Verifica se há bilhete(s) de limpeza com a data de hoje.
	 *
	 * @return <code>True</code> ou <code>False</code>
	 */
	public boolean hasCleaningTicketToday() throws Exception {
		// The current day is taken in the default time zone.
		return this.hasCleaningTicketForDay(System.currentTimeMillis());
	}

	/**
	 * Define que o checkout de um quarto foi finalizado.
	 *
	 * @param room Quarto
	 */
	public void setCheckoutAsDone(JRoom room, Boolean sync) throws Exception {
		// Does nothing when the room has no ticket created today.
		this.setCheckoutAs(ECheckoutStatus.CHECKOUT_DONE, room, sync);
	}

	/**
	 * Define o checkout como status desejado, contanto que exista bilhete de limpeza com a data de hoje.
	 *
	 * @param status Status do checkout
	 * @param room Quarto
	 * @return Bilhete de limpeza
	 */
	public JCleaningTicket setCheckoutAs(ECheckoutStatus status, JRoom room, Boolean sync) throws Exception {
		// Returns null without updating or sending anything when there is no ticket from today.
		JCleaningTicket ticket = this.getCleanOfToday(room);

		if (ticket != null) {
			ticket.setCheckoutStatus(status);
			this.update(ticket);
			// The message is sent only after the update has succeeded, and the sync flag is passed
			// through unchanged.
			JFirebaseUtil.sendUpdateMessage(ticket, sync);
		}

		return ticket;
	}

	/**
	 * Define o atributo de enviado para o PMS de acordo com uma Id
	 *
	 * @param id Chave primária
	 * @param sendedToPMS Atributo de enviado para o PMS
	 */
	public void setSendedToPMS(Long id, boolean sendedToPMS) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();

		try {
			JCleaningTicketDAO dao = (JCleaningTicketDAO) this.dao;
			dao.setSendedToPMS(conn, id, sendedToPMS);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
	}

	/**
	 * Only today's ticket is changed. For day-use rooms, the cleaning type is copied, checkout is
	 * marked as provided, and an exit route ticket is created before the ticket is saved.
	 */
	public void setCleaningTicketAsCheckin(JRoom room, Boolean sync) throws Exception {
		JCleaningTicket ticket = this.getCleanOfToday(room);

		if (ticket != null) {
			// Caso o quarto seja Day Use
			if (room.isDayUse()) {
				ticket.setCleaningType(room.getCleaningType());
				ticket.setHasProvidedCheckout(true);

				JExitRouteTicket exitRouteTicket = new JExitRouteTicket(ticket.getUser(), room, ticket);
				JServiceLocator.getExitRouteTicketService().create(exitRouteTicket);
			}

			// The update and the message run for every ticket from today, whether or not the room
			// is day-use.
			JServiceLocator.getCleaningTicketService().update(ticket);
			JFirebaseUtil.sendUpdateMessage(ticket, sync);
		}
	}

	/**
	 * Recebe o bilhete de limpeza de hoje com base em um quarto.
	 *
	 * @param room Quarto
	 * @return Bilhete de limpeza
	 */
	public JCleaningTicket getCleanOfToday(JRoom room) throws Exception {
		// includesToday must be true so that today's ticket can be found. If the newest ticket is
		// from an earlier day, the result is null.
		JCleaningTicket clean = this.getLastCleanFromRoom(room, true);

		if (clean != null)
			return clean.isCreatedOn(LocalDate.now())? clean : null;
		else
			return null;
	}

	/**
	 * Exclui distribuições da funcionalidade de "Camareiras" de acordo com uma data
	 *
	 * @param date Data da distribuição
	 */
	public void deleteForDay(LocalDate date) throws Exception {

		Connection conn = JConnectionManager.getInstance().getConnection();

		try {
			// The check opens a second connection of its own. When the date has no tickets,
			// nothing is deleted, including discrepancies and distributions of that date.
			if (hasCleaningTicketForDay(date.toDateTimeAtStartOfDay().getMillis())) {
				
				((JCleaningTicketDAO) dao).deleteForDay(conn, date);

				// Discrepancies and distributions are removed in the same transaction as the
				// tickets, so all three deletions commit or roll back together.
				new JDiscrepancyDAO().deleteByDate(conn, date);
				new JDistributionDAO().deleteByDate(conn, date);
			}

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
	}

	/**
	 * The user change runs in its own transaction, which is always closed.
	 */
	public void changeTicketUser(JCleaningTicket entity, Long newTicketUser) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();

		try {
			((JCleaningTicketDAO) dao).changeTicketUser(conn, entity, newTicketUser);

			conn.commit();
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
	}
}
