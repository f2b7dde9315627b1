/*
 * Sends room status changes and minibar replacement tickets to the Guest Center REST API, and
 * reads rooms back from it. Each call first checks the integration flag in the properties, which
 * are read once when the object is built. Every request carries the configured authorization
 * header and blocks until it gets an answer. Results go to the log and to the event tracker. Send
 * methods return 0 when the integration is inactive, 1 for an invalid argument, -1 for a
 * communication failure, or else the HTTP status. Connection results update two static flags
 * shared by every instance, so a loss-of-connection alert is raised only when the state changes
 * from connected to disconnected.
 */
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
import com.obroro.todohotelcommons.config.JConfig;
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

public class JGuestCenter {

    private static final Logger LOG = Logger.getLogger(JGuestCenter.class);

    //Seta true por padrão, mas alterará de acordo com os eventos. Evitará spam de alertas.
    private static boolean hasGuestCenterConnection = true;
    /**
     * Holds the previous value of the connection flag. setGuestCenterConnection copies it before
     * each update, and the two together let generateAlert detect a change from connected to
     * disconnected. Both start true, so the first host failure after startup raises an alert.
     */
    private static boolean hasGuestCenterConnectionAux = true;

    // Códigos de erro
    public static final int ERROR_GUESTCENTER_INACTIVE_CODE = 0;
    /**
     * sendRoomStatus also returns this code when the server answers with any status other than
     * 200.
     */
    public static final int ERROR_CONNECTION_CODE = -1;
    public static final int ERROR_INVALID_ARGUMENT_CODE = 1;

    /**
     * Properties are read once in the constructor, so a change to the integration flag or the API
     * URL is seen only by instances built afterwards.
     */
    private final JProperties props;

    public JGuestCenter() {
        this.props = JServiceLocator.getPropertyService().readAllProperties();
    }

    /**
     * Envia alteração de status para o GuestCenter.
     *
     * @param roomNumber Número do quarto.
     * @param status Código do status.
     * @param codeFunc Código do funcionário
     * @return Código HTTP para o PMS. Retorna 0 se o PMS não possuir integração
     * com o Guest Center. Retorna 1 se algum argumento for inválido. Retorna -1
     * se houver algum erro de comunicação com o PMS.
     */
    public int sendRoomStatus(String roomNumber, Integer status, String codeFunc) {
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        JRoom roomNumberWrapped = new JRoom(roomNumber);

        // The integration check runs before the argument checks, so with the integration off even
        // a null room number returns 0, not 1.
        if (!props.hasGuestCenterIntegration()) {
            String logDescription = "Integração com GuestCenter inativo. "
                    + "Não será enviado status de quarto para o GuestCenter.";
            LOG.info(logDescription);
            return ERROR_GUESTCENTER_INACTIVE_CODE;
        }
        if (roomNumber == null) {
            String logDescription = "Número do quarto do ticket é inválido. Não será enviado para o Guest Center.";
            LOG.info(logDescription);
            return ERROR_INVALID_ARGUMENT_CODE;
        }
        if (codeFunc == null) {
            String logDescription
                    = "Código do funcionário do ticket é inválido. Não será enviado para o Guest Center.";
            LOG.info(logDescription);
            return ERROR_INVALID_ARGUMENT_CODE;
        }

        if (status == null) {
            String logDescription = "Status de PMS do ticket é inválido. Não será enviado para o Guest Center.";
            LOG.info(logDescription);
            return ERROR_INVALID_ARGUMENT_CODE;
        }
        // Example: with base URL B and room 101 the status is posted to B/rooms/101/status.
        String urlPms = props.getGuestCenterApiUrl() + "/rooms/" + roomNumber + "/status";
        try {
            String logDescription = "Enviando alteração de status para GuestCenter. "
                    + "Código PMS: " + status
                    + ", Código do Funcionário: " + codeFunc
                    + " de forma síncrona.";

            // The event is recorded before the request, so it exists even when the call then
            // throws.
            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.TRANSMISSION, logDescription,
                    ESystem.BACKEND, ESystem.GUEST_CENTER, null);
            LOG.info(logDescription);
            Response res = new JAPIClient(urlPms)
                    .header("Authorization", JConfig.GUEST_CENTER_AUTHORIZATION_KEY)
                    .post(new RoomStatus(status.toString(), codeFunc)).sync();

            // Only 200 counts as success and marks the connection as up. Any other status, for
            // example 500, is tracked as an error and returned as -1 without touching the
            // connection flags, so it never raises an alert.
            if (res.getStatus() == 200) {
                setGuestCenterConnection(true);
                logDescription = "Alteração de status enviado para Guest Center com sucesso. "
                        + "Código PMS: " + status
                        + ", Código do Funcionário: " + codeFunc;
                LOG.info(logDescription);

                eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.TRANSMISSION, logDescription,
                        ESystem.BACKEND, ESystem.GUEST_CENTER, null);
                return res.getStatus();
            } else {
                logDescription = "Erro ao enviar alteração de status para o Guest Center. "
                        + "Código PMS: " + status
                        + ", Código do Funcionário: " + codeFunc
                        + ", Código do erro: " + res.getStatus();
                LOG.warn(logDescription);

                eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription,
                        ESystem.BACKEND, ESystem.GUEST_CENTER, null);
                return ERROR_CONNECTION_CODE;
            }
        } catch (HttpHostConnectException ex) {
            String logDescription = "Erro ao enviar alteração de status para Guest Center. "
                    + "Código PMS: " + status
                    + ", Código do Funcionário: " + codeFunc
                    + ", Erro de comunicação (http).";
            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription,
                    ESystem.BACKEND, ESystem.GUEST_CENTER, null);
            logError(logDescription, ex);
            generateAlertNoGuestCenterConnection();
            return ERROR_CONNECTION_CODE;
        } catch (IOException ex) {
            String logDescription = "Erro ao enviar alteração de status para Guest Center. "
                    + "Código PMS: " + status
                    + ", Código do Funcionário: " + codeFunc
                    + ", IOExcepetion.";
            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription,
                    ESystem.BACKEND, ESystem.GUEST_CENTER, null);
            LOG.error(logDescription, ex);
            return ERROR_CONNECTION_CODE;
        }
    }

    /**
     * Request body for a status change: the PMS status code as text and the employee code.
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
     * Envia tickets de frigobar para o Guest Center.
     *
     * @param roomNumber Número do quarto.
     * @param codeFunc Código do funcionário que gerou os tickets.
     * @param tickets Tickets de frigobar.
     * @return Código HTTP para o PMS. Retorna 0 se o PMS não possuir integração
     * com o Guest Center ou a lista de tickets estiver vazia. Retorna -1 se
     * houver algum erro de comunicação com o PMS.
     */
    public int sendMinibarTickets(String roomNumber, String codeFunc, JMinibarChecklistTicket... tickets) {
        JRoom roomNumberWrapped = new JRoom(roomNumber);
        if (!props.hasGuestCenterIntegration()) {
            LOG.info("Integração com GuestCenter inativo.");
            return ERROR_GUESTCENTER_INACTIVE_CODE;
        }
        // An empty ticket array returns 0, the same code as an inactive integration, so the caller
        // cannot tell the two apart.
        if (tickets.length == 0) {
            LOG.info("Lista de frigobar vazia. Não será enviado ao GuestCenter.");
            return ERROR_GUESTCENTER_INACTIVE_CODE;
        }
        List<MinibarTicket> listTicket = new ArrayList<>();
        // Builds one product-code and quantity entry per checklist ticket, in the given order.
        for (JMinibarChecklistTicket ticket : tickets) {
            listTicket.add(new MinibarTicket(ticket.getMiniBarCode(),
                    Integer.valueOf(ticket.getReplacementQuantity())));
        }
        if (listTicket.isEmpty()) {
            LOG.info("Lista de frigobar vazia. Não será enviado ao GuestCenter");
            return ERROR_GUESTCENTER_INACTIVE_CODE;
        }
        Minibar minibarTicket = new Minibar(listTicket, codeFunc);
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();

        try {
            String logDescription = "Enviando tickets de frigobar. "
                    + " quarto: " + roomNumber + ", codeFunc: " + codeFunc + ", tickets: "
                    + new Gson().toJson(minibarTicket);

            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription,
                    ESystem.GUEST_CENTER, ESystem.BACKEND, null);
            LOG.info(logDescription);

            Response response = new JAPIClient(props.getGuestCenterApiUrl() + "/rooms/" + roomNumber + "/minibar")
                    .header("Authorization", JConfig.GUEST_CENTER_AUTHORIZATION_KEY)
                    .post(minibarTicket).sync();
            // Any completed response, whatever its HTTP status, marks the connection as up and is
            // recorded as sent. The status is returned to the caller unchanged.
            setGuestCenterConnection(true);

            logDescription = "Tickets de frigobar para o quarto " + roomNumber + " enviado com sucesso.";
            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.SYNC, logDescription,
                    ESystem.BACKEND, ESystem.GUEST_CENTER, null);
            LOG.info(logDescription);

            return response.getStatus();
        } catch (HttpHostConnectException ex) {
            String logDescription = "Erro ao enviar tickets de frigobar para o quarto " + roomNumber + ".";
            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription,
                    ESystem.BACKEND, ESystem.GUEST_CENTER, null);
            logError(logDescription, ex);
            generateAlertNoGuestCenterConnection();
            return ERROR_CONNECTION_CODE;
        } catch (IOException ex) {
            String logDescription = "Erro ao enviar tickets de frigobar para o quarto " + roomNumber + ".";
            eventTracker.createOnBackendBySystem(roomNumberWrapped, EModule.ERROR, logDescription,
                    ESystem.BACKEND, ESystem.GUEST_CENTER, null);
            logError(logDescription, ex);
            return ERROR_CONNECTION_CODE;
        }
    }

    /**
     * Body posted to the room's minibar endpoint: the list of product entries plus the employee
     * code.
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

        public MinibarTicket(String productCode, Integer replacementQuantity) {
            this.productCode = productCode;
            this.replacementQuantity = replacementQuantity;
        }
    }

    /**
     * Retorna lista de quartos do GuestCenter.
     *
     * @return Lista de quartos.
     */
    public List<com.obroro.apphost.commons.entity.JRoom> getRooms() {
        // An inactive integration yields an empty list, but a failure yields null, so callers must
        // handle both.
        if (!props.hasGuestCenterIntegration()) {
            LOG.info("Integração com GuestCenter inativo.");
            return new ArrayList<>();
        }

        String url = props.getGuestCenterApiUrl() + "/rooms";
        try {

            Response response = new JAPIClient(url)
                    .header("Authorization", JConfig.GUEST_CENTER_AUTHORIZATION_KEY)
                    .get().sync();
            // The connection is marked as up as soon as a response arrives, before parsing. A
            // later JsonParseException goes through logError and marks it as down again.
            setGuestCenterConnection(true);

            // The anonymous TypeToken subclass captures the generic list type that Gson needs to
            // build elements of the right class.
            Type type = new TypeToken<List<com.obroro.apphost.commons.entity.JRoom>>() {
            }.getType();

            // DateTime fields arrive as JSON strings and are passed to the Joda DateTime
            // constructor, which parses ISO 8601 text.
            Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new JsonDeserializer<DateTime>() {
                @Override
                public DateTime deserialize(JsonElement json, Type typeOfT,
                        JsonDeserializationContext context) throws JsonParseException {
                    return new DateTime(json.getAsString());
                }
            }).create();
            // Gson returns null for an empty body, so an empty response also yields null here.
            return gson.fromJson(response.getBody(), type);
        } catch (HttpHostConnectException ex) {
            logError(ex.getMessage(), ex);
            generateAlertNoGuestCenterConnection();
            return null;
        } catch (IOException | JsonParseException ex) {
            logError(ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Retorna um quarto do GuestCenter por número.
     *
     * @param number Número do quarto.
     * @return Quarto com número especificado.
     */
    public com.obroro.apphost.commons.entity.JRoom getRoomByNumber(String number) {
        // This returns null both when the integration is off and when the request fails, so null
        // alone does not say which happened.
        if (!props.hasGuestCenterIntegration()) {
            LOG.info("Integração com GuestCenter inativo.");
            return null;
        }

        String url = props.getGuestCenterApiUrl() + "/rooms/" + number;
        try {

            Response response = new JAPIClient(url)
                    .header("Authorization", JConfig.GUEST_CENTER_AUTHORIZATION_KEY)
                    .get().sync();
            // Unlike getRooms, the connection is marked as up only after the entity has been read.
            com.obroro.apphost.commons.entity.JRoom room = response
                    .readEntity(com.obroro.apphost.commons.entity.JRoom.class);
            setGuestCenterConnection(true);
            return room;
        } catch (HttpHostConnectException ex) {
            logError(ex.getMessage(), ex);
            generateAlertNoGuestCenterConnection();
            return null;
        } catch (IOException | JsonParseException ex) {
            logError(ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Loga o erro no LOG e seta hasGuestCenterConnection para false.
     *
     * @param message Mensagem.
     * @param e Exceção ocorrida na conexão.
     */
    private void logError(String message, Exception e) {
        // Every failure path goes through here except the IOException branch of sendRoomStatus.
        LOG.error(message,e);
        setGuestCenterConnection(false);
    }

    /**
     * Gera alerta para usuário quando não houver conexão com o GC.
     */
    private void generateAlertNoGuestCenterConnection() {
        String msg = "Perda de conexão com o Guest Center.";
        LOG.warn(msg);

        // Example: both flags true before a failure; logError leaves current false and previous
        // true, so an alert is created. A second consecutive failure finds both false and creates
        // none.
        if (this.generateAlert()) {
            try {
                JServiceLocator.getAlertService().create(
                        new JAlert("Perda de conexão com o Guest Center.",
                                EAlertType.SYSTEM));
            } catch (Exception ex) {
                LOG.error(ex);
            }
        }
    }

    /**
     * Seta atributo hasGuestCenterConnectionAux como estado anterior e seta hasGuestCenterConnection para o valor passou por parametro.
     *
     * @param hasGuestCenterConnection indica se houve conexão com sucesso.
     */
    private synchronized void setGuestCenterConnection(boolean hasGuestCenterConnection) {
        // The copy must come before the overwrite, or the previous state is lost and generateAlert
        // can never see the change. A success also shifts the state: for example, false/false
        // becomes current true, previous false.
        JGuestCenter.hasGuestCenterConnectionAux = JGuestCenter.hasGuestCenterConnection;
        JGuestCenter.hasGuestCenterConnection = hasGuestCenterConnection;
    }

    /**
     * Indique se deve gerar alerta baseando-se no estado atual e anterior da conexão.
     *
     * @return true se não houver conexão atualmente e estivesse conectado anteriormente.
     */
    private boolean generateAlert() {
        return !hasGuestCenterConnection && hasGuestCenterConnectionAux;
    }

}
