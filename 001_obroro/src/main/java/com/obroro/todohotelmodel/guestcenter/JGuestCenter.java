package com.obroro.todohotelmodel.guestcenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EAlertType;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Client for the Guest Center REST API. Every call first checks that the integration is enabled in
 * the properties loaded at construction. Connection state is static, so it is shared by every
 * instance.
 */
public class JGuestCenter {

	private final static Logger LOG = Logger.getLogger(JGuestCenter.class);
	

	/**
	 * Holds the current and previous reachability. A success on any instance clears the lost state
	 * for all instances.
	 */
	private static boolean hasGuestCenterConnection = true;
	private static boolean hasGuestCenterConnectionAux = true;

	/**
	 * sendRoomStatus returns these codes, or the HTTP status (200) on success, so they must never
	 * equal a real status. sendMinibarTickets also returns 0 for an empty ticket list.
	 */
	public final static int ERROR_GUESTCENTER_INACTIVE_CODE = 0;
	public final static int ERROR_CONNECTION_CODE = -1;
	public final static int ERROR_INVALID_ARGUMENT_CODE = 1;
	
	private final JProperties props;

	public JGuestCenter() {
		this.props = JServiceLocator.getPropertyService().readAllProperties();
	}
	
	/**
	 * Checks run in order, integration first. With the integration off, null arguments still
	 * return 0 rather than 1. Any reply other than 200 returns ERROR_CONNECTION_CODE but leaves
	 * the connection state as it was.
	 */
	public int sendRoomStatus(String roomNumber, Integer status, String codeFunc) {
		final JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
		JRoom roomNumberWrapped = new JRoom(roomNumber);	
		String logDescription;
		if (!props.hasGuestCenterIntegration()) {
			logDescription = "Integração com GuestCenter inativo. Não será enviado status de quarto para o GuestCenter.";
			LOG.info(logDescription);
			return ERROR_GUESTCENTER_INACTIVE_CODE;
		}

		if (roomNumber == null) {
			logDescription = "Número do quarto do ticket é inválido. Não será enviado para o Guest Center.";
			LOG.info(logDescription);
			return ERROR_INVALID_ARGUMENT_CODE;
		}

		if (codeFunc == null) {
			logDescription = "Código do funcionário do ticket é inválido. Não será enviado para o Guest Center.";
			LOG.info(logDescription);
			return ERROR_INVALID_ARGUMENT_CODE;
		}

		if (status == null) {
			logDescription = "Status de PMS do ticket é inválido. Não será enviado para o Guest Center.";
			LOG.info(logDescription);
			return ERROR_INVALID_ARGUMENT_CODE;
		}
		
		// The room number goes into the path as given, e.g. "101" gives "<api>/rooms/101/status".
		String urlPms =  props.getGuestCenterApiUrl()+ "/rooms/" + roomNumber+ "/status";
		try {
			logDescription = "Enviando alteração de status para GuestCenter. Código PMS: " + status
					+ ", Código do Funcionário: " + codeFunc + " de forma síncrona.";
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.TRANSMISSION, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
			LOG.info(logDescription);
			Response res = new JAPIClient(urlPms)
					.header("Authorization", "YOUR_GUEST_CENTER_API_TOKEN")
					.post(new RoomStatus(status.toString(), codeFunc)).sync();
			if (res.getStatus() == 200) {
				setGuestCenterConnection(true);
				logDescription = "Alteração de status enviado para Guest Center com sucesso. Código PMS: " + status
						+ ", Código do Funcionário: " + codeFunc;
				LOG.info(logDescription);
				eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.TRANSMISSION, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
				return res.getStatus();
			} else  {
				logDescription = "Erro ao enviar alteração de status para o Guest Center. Código PMS: " + status
						+ ", Código do Funcionário: " + codeFunc;
				LOG.warn(logDescription);
				eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
				return ERROR_CONNECTION_CODE;
			}
		} catch (HttpHostConnectException ex) {
			logDescription = "Erro ao enviar alteração de status para Guest Center. Código PMS: " + status
					+ ", Código do Funcionário: " + codeFunc;
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
			LOG.error(logDescription, ex);
			generateAlertNoGuestCenterConnection();
		} catch (IOException ex) {
			logDescription = "Erro ao enviar alteração de status para Guest Center. Código PMS: " + status
					+ ", Código do Funcionário: " + codeFunc;
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
			LOG.error(logDescription, ex);
		}
		return ERROR_CONNECTION_CODE;
	}

	/**
	 * Gson serializes this as the request body, so the field names statusCode and userCode are the
	 * JSON keys. Renaming a field changes the payload.
	 */
	private class RoomStatus {
		
		String statusCode;
		String userCode;
		
		public RoomStatus(String statusCode, String userCode) {
			this.statusCode = statusCode;
			this.userCode = userCode;
		}
	}

	/**
	 * Returns the HTTP status of whatever reply arrives. Unlike sendRoomStatus, a non-200 reply
	 * still counts as reachable and is logged as sent.
	 */
	public int sendMinibarTickets(String roomNumber, String codeFunc, JMinibarChecklistTicket... tickets) {
		JRoom roomNumberWrapped = new JRoom(roomNumber);
		if (!props.hasGuestCenterIntegration()) {
			LOG.info("Integração com GuestCenter inativo.");
			return ERROR_GUESTCENTER_INACTIVE_CODE;
		}

		if (tickets.length == 0) {
			LOG.info("Lista de frigobar vazia. Não será enviado ao GuestCenter.");
			return ERROR_GUESTCENTER_INACTIVE_CODE;
		}

		List<MinibarTicket> listTicket = new ArrayList<>();
		for (JMinibarChecklistTicket ticket : tickets) {
			listTicket.add(new MinibarTicket(ticket.getMiniBarCode(), Integer.valueOf(ticket.getReplacementQuantity())));
		}

		// Each ticket adds exactly one entry, so this only repeats the length check above.
		if (listTicket.isEmpty()) {
			LOG.info("Lista de frigobar vazia. Não será enviado ao GuestCenter");
			return ERROR_GUESTCENTER_INACTIVE_CODE;
		}

		Minibar minibarTicket = new Minibar(listTicket, codeFunc);

		final JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
		String logDescription;
		try {
			logDescription = "Enviando tickets de frigobar.  quarto: " + roomNumber + ", codeFunc: " + codeFunc
					+ ", tickets: " + new Gson().toJson(minibarTicket);
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription, ESystem.GUEST_CENTER, ESystem.BACKEND, null);
			LOG.info(logDescription);
			
			
			String url = props.getGuestCenterApiUrl() + "/rooms/" + roomNumber + "/minibar";
            Response response = new JAPIClient(url)
                    .header("Authorization", "YOUR_GUEST_CENTER_API_TOKEN")
                    .post(minibarTicket).sync();
			
			// Any reply, whatever its status, marks the Guest Center as reachable.
			setGuestCenterConnection(true);

			logDescription = "Tickets de frigobar para o quarto " + roomNumber + " enviado com sucesso.";
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
			LOG.info(logDescription);
			return response.getStatus();
		} catch (HttpHostConnectException ex) {
			logDescription = "Erro ao enviar tickets de frigobar para o quarto " + roomNumber + ".";
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
			logError(logDescription, ex);
			generateAlertNoGuestCenterConnection();
		} catch (IOException ex) {
			logDescription = "Erro ao enviar tickets de frigobar para o quarto " + roomNumber + ".";
			eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription, ESystem.BACKEND, ESystem.GUEST_CENTER, null);
			logError(logDescription, ex);
		}
		return ERROR_CONNECTION_CODE;
	}

	/**
	 * Serialized by Gson as
	 * {"tickets":[{"productCode":...,"replacementQuantity":...}],"userCode":...}. The field names
	 * are the JSON keys.
	 */
	private class Minibar {

		List<MinibarTicket> tickets;
		String userCode;

		public Minibar(List<MinibarTicket> tickets, String userCode) {
			this.tickets = tickets;
			this.userCode = userCode;
		}

    }
	
	private class MinibarTicket {

		String productCode;
		Integer replacementQuantity;

		public MinibarTicket(String productCode,Integer replacementQuantity) {
			this.productCode = productCode;
			this.replacementQuantity = replacementQuantity;
		}
	}

	/**
	 * Returns an empty list when the integration is off and null when the request fails. Callers
	 * can tell the two cases apart.
	 */
	public List<com.obroro.apphost.commons.entity.JRoom> getRooms() {
		if (!props.hasGuestCenterIntegration()) {
			LOG.info("Integração com GuestCenter inativo.");
			return new ArrayList<>();
		}
		String url = props.getGuestCenterApiUrl() + "/rooms";
		try{
		    Response response = new JAPIClient(url)
		            .header("Authorization", "YOUR_GUEST_CENTER_API_TOKEN")
		            .get().sync();
			setGuestCenterConnection(true);

			final Type type = new TypeToken<List<com.obroro.apphost.commons.entity.JRoom>>() {}.getType();
			// DateTime fields arrive as strings and are passed to Joda's DateTime(Object)
			// constructor, which parses ISO-8601 text.
			final Gson gson = new GsonBuilder()
					.registerTypeAdapter(DateTime.class, new JsonDeserializer<DateTime>() {
						@Override
						public DateTime deserialize(final JsonElement json, final Type typeOfT,
								final JsonDeserializationContext context) throws JsonParseException {
							return new DateTime(json.getAsString());
						}
					}).create();
			// The body is parsed whatever the HTTP status is.
			List<com.obroro.apphost.commons.entity.JRoom> list = gson.fromJson(response.getBody(), type);
			return list;
		} catch(HttpHostConnectException ex){
			logError(ex.getMessage(), ex);
			generateAlertNoGuestCenterConnection();
		} catch (IOException ex) {
			logError(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Returns null both when the integration is off and when the request fails.
	 */
	public com.obroro.apphost.commons.entity.JRoom getRoomByNumber(String number){
		if (!props.hasGuestCenterIntegration()) {
			LOG.info("Integração com GuestCenter inativo.");
			return null;
		}
		String url = props.getGuestCenterApiUrl() + "/rooms/" + number;
		try{
            Response response = new JAPIClient(url)
                    .header("Authorization", "YOUR_GUEST_CENTER_API_TOKEN")
                    .get().sync();
		    com.obroro.apphost.commons.entity.JRoom room = response.readEntity(com.obroro.apphost.commons.entity.JRoom.class);
			setGuestCenterConnection(true);
			return room;
		} catch(HttpHostConnectException ex){
			logError(ex.getMessage(), ex);
			generateAlertNoGuestCenterConnection();
		} catch (IOException ex) {
			logError(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Marks the connection as lost. This must run before generateAlertNoGuestCenterConnection so
	 * that generateAlert sees the true-to-false change.
	 */
	private void logError(String message, Exception e) {
		LOG.error(message, e);
		setGuestCenterConnection(false);
	}

	/**
	 * An alert is stored only on the call that first sees the connection lost. Errors from the
	 * alert service are logged and swallowed, so the caller's return code is unaffected.
	 */
	private void generateAlertNoGuestCenterConnection() {
		String msg = "Perda de conexão com o Guest Center.";
		LOG.warn("Perda de conexão com o Guest Center.");

		if (generateAlert()) {
			try {
				JServiceLocator.getAlertService()
						.create(new JAlert("Perda de conexão com o Guest Center.", EAlertType.SYSTEM));
			} catch (Exception ex) {
				LOG.error(ex);
			}
		}
	}

	// Keeps the previous connection state so a loss of connection can be detected as a transition.
	private synchronized void setGuestCenterConnection(boolean hasGuestCenterConnection) {
		hasGuestCenterConnectionAux = JGuestCenter.hasGuestCenterConnection;
		JGuestCenter.hasGuestCenterConnection = hasGuestCenterConnection;
	}

	// Alert only when the connection was just lost.
	private boolean generateAlert() {
		// Example: state true, true; one failure gives aux=true, current=false, so this returns
		// true. A second failure gives aux=false, current=false, so no repeat alert.
		return !hasGuestCenterConnection && hasGuestCenterConnectionAux;
	}
}
