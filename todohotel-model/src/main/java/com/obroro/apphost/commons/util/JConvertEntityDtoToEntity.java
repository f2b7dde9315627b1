/*
 * Builds new entities from their DTOs, with one method for hosting records and three for call
 * records. The call-record methods differ in how they read the DTO timestamp and in which fields
 * they copy, blank or leave at the JCDR constructor's defaults. Each copies the id inherited from
 * ABaseEntity, and none checks its argument for null.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;

public final class JConvertEntityDtoToEntity {

    public static JHosting hostingDtoToHosting(JHostingDto hostingDto) {
        JHosting hosting = new JHosting();
        hosting.setEmail(hostingDto.getEmail());
        hosting.setGuestName(hostingDto.getGuestName());
        hosting.setGuestLastName(hostingDto.getGuestLastName());
        // Dates are parsed only when present; a missing check-in or check-out date stays null
        // rather than reaching JDateUtils.parseValidDateTime.
        hosting.setCheckinDate(hostingDto.getCheckinDate() != null ?
                JDateUtils.parseValidDateTime(hostingDto.getCheckinDate()) : null);
        hosting.setCheckoutDate(hostingDto.getCheckoutDate() != null ?
                JDateUtils.parseValidDateTime(hostingDto.getCheckoutDate()) : null);
        hosting.setLanguage(ELanguage.valueOfIsionAbbr(hostingDto.getLanguage()));
        hosting.setShared(hostingDto.isShared());
        hosting.setGuestNumber(hostingDto.getGuestNumber());
        hosting.setGender(hostingDto.getGender());
        hosting.setReservationNumber(hostingDto.getNumberReservation());
        return hosting;
    }

    public static JCDR cdrDtoToCdr(JCDRDto cdrDto) {
        JCDR cdr = new JCDR();
        cdr.setAccount_code(cdrDto.getAccount_code());
        cdr.setCallType(cdrDto.getCallType());
        // Float.valueOf throws on a null or non-numeric cost string, so the whole conversion fails
        // there.
        cdr.setCost(Float.valueOf(cdrDto.getCost()));
        cdr.setDateTime(new JNTPConverter().parseNTP(cdrDto.getDateTime()));
        cdr.setDestination(cdrDto.getDestination());
        // Narrows the long duration through its decimal text: 125 becomes "125" and then 125,
        // while anything beyond int range throws NumberFormatException.
        cdr.setDuration(Integer.valueOf(String.valueOf(cdrDto.getDuration())));
        cdr.setId(cdrDto.getId());
        cdr.setInfo(cdrDto.getInfo());
        cdr.setLinkedId(cdrDto.getLinkedId());
        cdr.setRecording_file(cdrDto.getRecording_file());
        cdr.setSource(cdrDto.getSource());
        cdr.setStatus(cdrDto.getStatus());
        cdr.setTicketType(cdrDto.getTicketType());
        cdr.setTrunk(cdrDto.getTrunk());
        return cdr;
    }

    /**
     * Copies only call type, cost, time, destination, duration, id, source and ticket type; the
     * other text fields are set to empty strings.
     */
    public static JCDR cdrDtoToLcdr(JCDRDto cdrDto) {
        JCDR cdr = new JCDR();
        cdr.setAccount_code("");
        cdr.setCallType(cdrDto.getCallType());
        cdr.setCost(Float.valueOf(cdrDto.getCost()));
        // Reads the DTO time as epoch milliseconds through Joda, unlike cdrDtoToCdr, which goes
        // through JNTPConverter.parseNTP.
        cdr.setDateTime(new DateTime(cdrDto.getDateTime()));
        cdr.setDestination(cdrDto.getDestination());
        cdr.setDuration(Integer.valueOf(String.valueOf(cdrDto.getDuration())));
        cdr.setId(cdrDto.getId());
        cdr.setInfo("");
        cdr.setLinkedId("");
        cdr.setRecording_file("");
        cdr.setSource(cdrDto.getSource());
        cdr.setStatus("");
        cdr.setTicketType(cdrDto.getTicketType());
        cdr.setTrunk("");
        return cdr;
    }

    /**
     * Leaves cost at 0 and status, trunk, info and recording_file at the empty strings the JCDR
     * constructor sets.
     */
    public static JCDR cdrDtoFluxToCdr(JCDRDto cdrFlux) {
        JCDR cdr = new JCDR();
        cdr.setAccount_code(cdrFlux.getAccount_code());
        cdr.setDateTime(new DateTime(cdrFlux.getDateTime()));
        cdr.setCallType(cdrFlux.getCallType());
        // For RECEIVED tickets this line and the source line below swap the ends. A RECEIVED DTO
        // with source 100 and destination 200 yields source 200 and destination 100, while other
        // types copy straight across.
        cdr.setDestination(cdrFlux.getTicketType() == ETicketType.RECEIVED ? cdrFlux.getSource() : cdrFlux.getDestination());
        cdr.setDuration(Integer.valueOf(String.valueOf(cdrFlux.getDuration())));
        cdr.setId(cdrFlux.getId());
        cdr.setLinkedId(cdrFlux.getLinkedId());
        cdr.setSource(cdrFlux.getTicketType() == ETicketType.RECEIVED ? cdrFlux.getDestination() : cdrFlux.getSource());
        cdr.setTicketType(cdrFlux.getTicketType());
        return cdr;
    }

}
