/*
 * Immutable holder of the room, appointed status and user whose PMS status is to be sent,
 * optionally tied to the cleaning ticket whose sent-to-PMS flag is updated afterwards.
 */
package com.obroro.todohotelmodel.guestcenter;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;

public class JGuestCenterTicket {

    private JRoom room;

    private JAppointedStatus status;

    private JUser user;
    
    private JCleaningTicket ticket = null;

    /**
     * The ticket must be non-null. The delegated constructor clears the ticket field, so it has to
     * be assigned after that call.
     */
    public JGuestCenterTicket(JCleaningTicket ticket) {
    	this(ticket.getRoom(), ticket.getAppointedStatus(), ticket.getUser());
    	this.ticket = ticket;
    }
    
    public JGuestCenterTicket(JRoom room, JAppointedStatus status, JUser user){
    	this.room = room;
    	this.status = status;
    	this.user = user;
    	this.ticket = null;
    }

    public JRoom getRoom() {
		return this.room;
	}

    public JAppointedStatus getStatus() {
		return this.status;
	}

    public JUser getUser() {
		return this.user;
	}
    
    public JCleaningTicket getTicket() {
		return ticket;
	}
}
