/*
 * Static factory for the model layer's services. Each getter builds a new service object and
 * returns it without keeping any reference; most getters also build a new DAO and pass it to that
 * service's constructor. The class has no fields, so nothing is cached or shared between calls.
 * Two calls to the same getter give two separate service and DAO instances, so a caller that needs
 * one service across several operations should keep the returned reference. A few getters build
 * services with no DAO argument, and one takes a setting from its caller.
 */
package com.obroro.todohotelmodel.model;

import com.obroro.todohotelmodel.model.dao.JAPIAccessLogDAO;
import com.obroro.todohotelmodel.model.dao.JAlertDAO;
import com.obroro.todohotelmodel.model.dao.JAppointedStatusDAO;
import com.obroro.todohotelmodel.model.dao.JArrangementTypeDAO;
import com.obroro.todohotelmodel.model.dao.JCheckoutDAO;
import com.obroro.todohotelmodel.model.dao.JCleaningChecklistDAO;
import com.obroro.todohotelmodel.model.dao.JCleaningChecklistTicketDAO;
import com.obroro.todohotelmodel.model.dao.JCleaningTicketDAO;
import com.obroro.todohotelmodel.model.dao.JClothesChecklistDAO;
import com.obroro.todohotelmodel.model.dao.JClothesManualTicketDAO;
import com.obroro.todohotelmodel.model.dao.JClothesTicketDAO;
import com.obroro.todohotelmodel.model.dao.JClothesTotalAjustmentDAO;
import com.obroro.todohotelmodel.model.dao.JDeviceDAO;
import com.obroro.todohotelmodel.model.dao.JDiscrepancyDAO;
import com.obroro.todohotelmodel.model.dao.JDistributionDAO;
import com.obroro.todohotelmodel.model.dao.JEventTrackerDAO;
import com.obroro.todohotelmodel.model.dao.JExitRouteTicketDAO;
import com.obroro.todohotelmodel.model.dao.JHotelPreferencesDAO;
import com.obroro.todohotelmodel.model.dao.JHotelSectionDAO;
import com.obroro.todohotelmodel.model.dao.JHotelUnitDAO;
import com.obroro.todohotelmodel.model.dao.JInspectionRegisterDAO;
import com.obroro.todohotelmodel.model.dao.JLostAndFoundDAO;
import com.obroro.todohotelmodel.model.dao.JMaintenanceCategoryDAO;
import com.obroro.todohotelmodel.model.dao.JMaintenanceTicketDAO;
import com.obroro.todohotelmodel.model.dao.JMaintenanceTypeDAO;
import com.obroro.todohotelmodel.model.dao.JMessageDAO;
import com.obroro.todohotelmodel.model.dao.JMessageRestrictionDAO;
import com.obroro.todohotelmodel.model.dao.JMinibarChecklistDAO;
import com.obroro.todohotelmodel.model.dao.JMinibarTicketDAO;
import com.obroro.todohotelmodel.model.dao.JPropertyDAO;
import com.obroro.todohotelmodel.model.dao.JRoleDAO;
import com.obroro.todohotelmodel.model.dao.JRoomDAO;
import com.obroro.todohotelmodel.model.dao.JRoomEventDAO;
import com.obroro.todohotelmodel.model.dao.JRoomTransferDAO;
import com.obroro.todohotelmodel.model.dao.JRoomTypeDAO;
import com.obroro.todohotelmodel.model.dao.JTableVersionDAO;
import com.obroro.todohotelmodel.model.dao.JUserDAO;
import com.obroro.todohotelmodel.model.service.JAPIAccessLogService;
import com.obroro.todohotelmodel.model.service.JAlertService;
import com.obroro.todohotelmodel.model.service.JAppointedStatusService;
import com.obroro.todohotelmodel.model.service.JArrangementTypeService;
import com.obroro.todohotelmodel.model.service.JCheckoutService;
import com.obroro.todohotelmodel.model.service.JCleaningChecklistService;
import com.obroro.todohotelmodel.model.service.JCleaningTicketChecklistService;
import com.obroro.todohotelmodel.model.service.JCleaningTicketService;
import com.obroro.todohotelmodel.model.service.JClothesChecklistService;
import com.obroro.todohotelmodel.model.service.JClothesManualTicketService;
import com.obroro.todohotelmodel.model.service.JClothesTicketService;
import com.obroro.todohotelmodel.model.service.JClothesTotalAjustmentService;
import com.obroro.todohotelmodel.model.service.JDeviceService;
import com.obroro.todohotelmodel.model.service.JDiscrepancyService;
import com.obroro.todohotelmodel.model.service.JDistributionService;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JExitRouteTicketService;
import com.obroro.todohotelmodel.model.service.JHotelPreferencesService;
import com.obroro.todohotelmodel.model.service.JHotelSectionService;
import com.obroro.todohotelmodel.model.service.JHotelUnitService;
import com.obroro.todohotelmodel.model.service.JInspectionRegisterService;
import com.obroro.todohotelmodel.model.service.JLostAndFoundService;
import com.obroro.todohotelmodel.model.service.JMaintenanceCategoryService;
import com.obroro.todohotelmodel.model.service.JMaintenanceTicketService;
import com.obroro.todohotelmodel.model.service.JMaintenanceTypeService;
import com.obroro.todohotelmodel.model.service.JMessageRestrictionService;
import com.obroro.todohotelmodel.model.service.JMessageService;
import com.obroro.todohotelmodel.model.service.JMinibarChecklistService;
import com.obroro.todohotelmodel.model.service.JMinibarTicketService;
import com.obroro.todohotelmodel.model.service.JOccupationService;
import com.obroro.todohotelmodel.model.service.JPropertyService;
import com.obroro.todohotelmodel.model.service.JRoleService;
import com.obroro.todohotelmodel.model.service.JRoomEventService;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelmodel.model.service.JRoomTransferService;
import com.obroro.todohotelmodel.model.service.JRoomTypeService;
import com.obroro.todohotelmodel.model.service.JTableVersionService;
import com.obroro.todohotelmodel.model.service.JUserService;
import com.obroro.todohotelmodel.model.service.file.JBackupService;
import com.obroro.todohotelmodel.model.service.file.JLogService;
import com.obroro.todohotelmodel.model.service.guestcentersync.JSyncRoomGuestCenter;
import com.obroro.todohotelmodel.model.service.jwt.IBaseJWTService;
import com.obroro.todohotelmodel.model.service.jwt.JWTService;

/**
 * Has no state, and every getter is static, so callers reach the getters through the class name.
 * Making an instance adds nothing.
 */
public class JServiceLocator {

    /**
     * Public no-argument constructor. No static member reads or writes anything it could set up.
     */
    public JServiceLocator() {
    }

    /**
     * Builds the user service over a newly made user DAO. Most getters below repeat this pattern
     * with their own matching DAO type, one DAO per service instance.
     */
    public static JUserService getUserService() {
        return new JUserService(new JUserDAO());
    }

    public static JRoleService getRoleService() {
        return new JRoleService(new JRoleDAO());
    }

    public static JHotelUnitService getHotelUnitService() {
        return new JHotelUnitService(new JHotelUnitDAO());
    }

    public static JHotelSectionService getHotelSectionService() {
        return new JHotelSectionService(new JHotelSectionDAO());
    }

    public static JRoomTypeService getRoomTypeService() {
        return new JRoomTypeService(new JRoomTypeDAO());
    }

    /**
     * Builds a new room service and room DAO on each call. A room service kept by one caller is
     * never the object another caller gets.
     */
    public static JRoomService getRoomService() {
        return new JRoomService(new JRoomDAO());
    }

    /**
     * The cleaning ticket, cleaning checklist and checklist-ticket services are separate getters
     * with separate DAOs. Getting one of them does not create the others.
     */
    public static JCleaningTicketService getCleaningTicketService() {
        return new JCleaningTicketService(new JCleaningTicketDAO());
    }

    public static JCleaningChecklistService getCleaningChecklistService() {
        return new JCleaningChecklistService(new JCleaningChecklistDAO());
    }

    /**
     * The method name, service class and DAO class put their words in different orders here. This
     * getter pairs JCleaningTicketChecklistService with JCleaningChecklistTicketDAO, so trace it
     * by the class names.
     */
    public static JCleaningTicketChecklistService getCleaningChecklistTicketService() {
        return new JCleaningTicketChecklistService(new JCleaningChecklistTicketDAO());
    }

    public static JClothesChecklistService getClothesChecklistService() {
        return new JClothesChecklistService(new JClothesChecklistDAO());
    }

    /**
     * The clothes ticket, manual ticket and total-adjustment services each get their own DAO. No
     * link among them is set up here.
     */
    public static JClothesTicketService getClothesTicketService() {
        return new JClothesTicketService(new JClothesTicketDAO());
    }

    public static JClothesManualTicketService getClothesManualTicketService() {
        return new JClothesManualTicketService(new JClothesManualTicketDAO());
    }

    public static JClothesTotalAjustmentService getClothesTotalAjustmentService() {
        return new JClothesTotalAjustmentService(new JClothesTotalAjustmentDAO());
    }

    public static JMinibarChecklistService getMinibarChecklistService() {
        return new JMinibarChecklistService(new JMinibarChecklistDAO());
    }

    public static JMinibarTicketService getMinibarTicketService() {
        return new JMinibarTicketService(new JMinibarTicketDAO());
    }

    public static JMaintenanceTypeService getMaintenanceTypeService() {
        return new JMaintenanceTypeService(new JMaintenanceTypeDAO());
    }

    public static JMaintenanceCategoryService getMaintenanceCategoryService() {
        return new JMaintenanceCategoryService(new JMaintenanceCategoryDAO());
    }

    /**
     * The maintenance type, category and ticket services are created independently. Any relation
     * between them is not wired in this class.
     */
    public static JMaintenanceTicketService getMaintenanceTicketService() {
        return new JMaintenanceTicketService(new JMaintenanceTicketDAO());
    }

    public static JTableVersionService getTableVersionService() {
        return new JTableVersionService(new JTableVersionDAO());
    }

    public static JAppointedStatusService getAppointedStatusService() {
        return new JAppointedStatusService(new JAppointedStatusDAO());
    }

    public static JLostAndFoundService getLostAndFoundService() {
        return new JLostAndFoundService(new JLostAndFoundDAO());
    }

    public static JMessageService getMessageService() {
        return new JMessageService(new JMessageDAO());
    }

    public static JMessageRestrictionService getMessageRestrictionService() {
        return new JMessageRestrictionService(new JMessageRestrictionDAO());
    }
    
    /**
     * Unlike most neighbours, this getter builds the guest-center sync object with no DAO
     * argument. Its return type is the concrete class, whose name has no Service suffix.
     */
    public static JSyncRoomGuestCenter getSyncRoomGuestCenterService() {
        return new JSyncRoomGuestCenter();
    }

    public static JHotelPreferencesService getHotelPreferencesService() {
        return new JHotelPreferencesService(new JHotelPreferencesDAO());
    }

    public static JExitRouteTicketService getExitRouteTicketService() {
        return new JExitRouteTicketService(new JExitRouteTicketDAO());
    }

    public static JDiscrepancyService getDiscrepancyService() {
        return new JDiscrepancyService(new JDiscrepancyDAO());
    }

    public static JDistributionService getDistributionService() {
        return new JDistributionService(new JDistributionDAO());
    }

    /**
     * Built with no arguments, so no DAO is injected into the occupation service here.
     */
    public static JOccupationService getOccupationService() {
        return new JOccupationService();
    }

    /**
     * Declared to return the IBaseJWTService interface, not the concrete JWTService. Callers see
     * only the interface's methods, so the implementation can be changed in this one line without
     * touching them.
     */
    public static IBaseJWTService getJWTService() {
        return new JWTService();
    }

    public static JAlertService getAlertService() {
        return new JAlertService(new JAlertDAO());
    }
    
    public static JArrangementTypeService getArrangementTypeService() {
        return new JArrangementTypeService(new JArrangementTypeDAO());
    }
    
    public static JCheckoutService getCheckoutService() {
        return new JCheckoutService(new JCheckoutDAO());
    }
    
    public static JRoomTransferService getRoomTransferService(){
        return new JRoomTransferService(new JRoomTransferDAO());
    }
    
    public static JRoomEventService getRoomEventService(){
        return new JRoomEventService(new JRoomEventDAO());
    }
    
    /**
     * The method name leaves out the API prefix that both the service and DAO class names carry.
     * Search by getAccessLogService when tracing callers.
     */
    public static JAPIAccessLogService getAccessLogService(){
        return new JAPIAccessLogService(new JAPIAccessLogDAO());
    }

    public static JDeviceService getDeviceService() {
        return new JDeviceService(new JDeviceDAO());
    }

    public static JPropertyService getPropertyService() {
        return new JPropertyService(new JPropertyDAO());
    }

    /**
     * Constructed with no arguments, like the sync, occupation and JWT getters.
     */
    public static JBackupService getBackupService() {
        return new JBackupService();
    }

    /**
     * The only getter with a parameter: logDirectory goes unchanged into the JLogService
     * constructor. There is no null or empty check here, so any check must happen in the caller or
     * in JLogService.
     */
    public static JLogService getLogService(String logDirectory) {
        return new JLogService(logDirectory);
    }
    
    /**
     * The last two getters follow the same pattern of a new service over a new DAO. A new getter
     * added here should do the same, so that each call keeps returning independent objects.
     */
    public static JEventTrackerService getEventTrackerService() {
        return new JEventTrackerService(new JEventTrackerDAO());
    }
    
    public static JInspectionRegisterService getInspectionRegisterService() {
        return new JInspectionRegisterService(new JInspectionRegisterDAO());
    }
}
