/*
 * Copies a JCDR into a new JCDRDto, turning the float cost into text and taking the DTO timestamp
 * from dateTimeLong.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.dto.JCDRDto;

public final class JConvertEntityToEntityDto {

    public static JCDRDto cdrToCdrDto(JCDR cdr) {
        JCDRDto cdrDto = new JCDRDto();
        cdrDto.setAccount_code(cdr.getAccount_code());
        cdrDto.setCallType(cdr.getCallType());
        cdrDto.setCost(String.valueOf(cdr.getCost()));
        cdrDto.setDateTime(cdr.getDateTimeLong());
        // dateTimeStr comes from passing dateTimeLong through JNTPConverter.parseNTP and calling
        // toString on the result; the entity's dateTime is not read.
        cdrDto.setDateTimeStr(new JNTPConverter().parseNTP(cdr.getDateTimeLong()).toString());
        cdrDto.setDestination(cdr.getDestination());
        cdrDto.setDuration(cdr.getDuration());
        cdrDto.setId(cdr.getId());
        cdrDto.setInfo(cdr.getInfo());
        cdrDto.setLinkedId(cdr.getLinkedId());
        cdrDto.setRecording_file(cdr.getRecording_file());
        cdrDto.setSource(cdr.getSource());
        cdrDto.setStatus(cdr.getStatus());
        cdrDto.setTicketType(cdr.getTicketType());
        cdrDto.setTrunk(cdr.getTrunk());
        return cdrDto;
    }

}
