/*
 * Holds one call record as a mutable bean with a Joda DateTime and a separate long timestamp, a
 * numeric cost and duration, and enum ticket and call types. JConvertEntityDtoToEntity fills it
 * from JCDRDto, and JConvertEntityToEntityDto reads it back out, with cost crossing as text in the
 * DTO. The two timestamp fields are set on their own, and nothing here derives one from the other.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;

public class JCDR extends ABaseEntity {

    private String linkedId;

    private DateTime dateTime;

    /**
     * Kept apart from dateTime: no setter updates both, and cdrToCdrDto builds its DTO timestamp
     * and dateTimeStr from this value alone.
     */
    private long dateTimeLong;

    private String source;

    private String destination;

    private ETicketType ticketType;

    private String status;

    private int duration;

    /**
     * Stays 0 when a converter does not set it, as cdrDtoFluxToCdr does.
     */
    private float cost = 0;

    /**
     * Defaults to LOCAL, but all three DTO-to-entity converters overwrite it with the DTO's call
     * type, which may be null.
     */
    private ECallType callType = ECallType.LOCAL;

    private String trunk;

    private String account_code;

    private String info;

    private String recording_file;

    /**
     * Stamps the creation time and sets the five free-text fields to empty strings, so records
     * from converters that skip those fields hold "" rather than null; linkedId, source,
     * destination and ticketType still start null.
     */
    public JCDR() {
        this.dateTime = DateTime.now();
        this.status = "";
        this.trunk = "";
        this.account_code = "";
        this.info = "";
        this.recording_file = "";
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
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

    public long getDateTimeLong() {
        return dateTimeLong;
    }

    public void setDateTimeLong(long dateTimeLong) {
        this.dateTimeLong = dateTimeLong;
    }

    /**
     * Renders every field in declaration order, with null fields printed as "null"; the output
     * looks like JSON but strings are unquoted, so it suits logs, not parsing.
     */
    @Override
    public String toString() {
        return "{" +
                "linkedId:" + linkedId +
                ", dateTime:" + dateTime +
                ", dateTimeLong:" + dateTimeLong +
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
