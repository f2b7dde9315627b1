/*
 * Carries a call record in transfer form, with the timestamp as a nullable Long, cost as text,
 * duration as a long, and dateTimeStr as an optional readable copy of the time.
 * JConvertEntityToEntityDto fills it from JCDR. JConvertEntityDtoToEntity turns it back into a
 * JCDR in three ways that read the dateTime value differently. Fields start null or zero, and no
 * defaults are applied here.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

public class JCDRDto extends ABaseEntity {

    private String linkedId;

    /**
     * cdrDtoToCdr passes this through JNTPConverter.parseNTP, whereas cdrDtoToLcdr and
     * cdrDtoFluxToCdr hand it to Joda's DateTime as epoch milliseconds, so the caller must pick
     * the converter that matches how the value was produced.
     */
    private Long dateTime;

    /**
     * Only cdrToCdrDto sets this, from the toString of the parsed dateTimeLong; the reverse
     * converters ignore it.
     */
    private String dateTimeStr;

    private String source;

    private String destination;

    private ETicketType ticketType;

    private String status;

    /**
     * Wider than JCDR's int; the converters narrow it through its decimal string, so a value above
     * 2147483647 makes Integer.valueOf throw NumberFormatException.
     */
    private long duration;

    /**
     * Must hold a number Float.valueOf accepts, such as "1.5", for cdrDtoToCdr and cdrDtoToLcdr,
     * which throw on null or other text. cdrToCdrDto writes it with String.valueOf, so a cost of 0
     * arrives as "0.0".
     */
    private String cost;

    private ECallType callType;

    private String trunk;

    private String account_code;

    private String info;

    private String recording_file;

    public JCDRDto() {
    }

    /**
     * Sets only the eight fields passed in; status, trunk, account_code, info, recording_file and
     * dateTimeStr stay null.
     */
    public JCDRDto(String linkedId, Long dateTime, String source, String destination, ETicketType ticketType, long duration, String cost, ECallType callType) {
        this.linkedId = linkedId;
        this.dateTime = dateTime;
        this.source = source;
        this.destination = destination;
        this.ticketType = ticketType;
        this.duration = duration;
        this.cost = cost;
        this.callType = callType;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public ETicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(ETicketType ticketType) {
        this.ticketType = ticketType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public ECallType getCallType() {
        return callType;
    }

    public void setCallType(ECallType callType) {
        this.callType = callType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public String getAccount_code() {
        return account_code;
    }

    public void setAccount_code(String account_code) {
        this.account_code = account_code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRecording_file() {
        return recording_file;
    }

    public void setRecording_file(String recording_file) {
        this.recording_file = recording_file;
    }

    public String getDateTimeStr() {
        return dateTimeStr;
    }

    public void setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
    }

    @Override
    public String toString() {
        return "{" +
                "linkedId:" + linkedId +
                ", dateTime:" + dateTime +
                ", dateTimeStr:" + dateTimeStr +
                ", source:" + source +
                ", destination:" + destination +
                ", ticketType:" + ticketType +
                ", status:" + status +
                ", duration:" + duration +
                ", cost:" + cost +
                ", callType:" + callType +
                ", trunk:" + trunk +
                ", account_code:" + account_code +
                ", info:" + info +
                ", recording_file:" + recording_file +
                '}';
    }
}
