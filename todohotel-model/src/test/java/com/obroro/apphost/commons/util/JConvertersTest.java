/*
 * Checks the converters between call-record and hosting DTOs and their entities. The first test
 * sends a record stamped in NTP seconds to the entity and back again. The second covers the local
 * form, and the flux form, where a received call has its source and destination swapped. The third
 * feeds guest JSON through Gson into a hosting entity, including bare input with an unknown
 * language and no dates. Values from the shared dto builder are joined into one string, so a
 * single assertion covers several fields.
 */
package com.obroro.apphost.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class JConvertersTest {

    /** 2026-12-16 12:00 UTC in NTP seconds (since 1900). */
    private static final long NTP = 1797422400L + 2208988800L;

    /**
     * The same instant as NTP, in Java epoch milliseconds; converted dates are compared against
     * it.
     */
    private static final long MILLIS = new DateTime(2026, 12, 16, 12, 0, DateTimeZone.UTC).getMillis();

    /**
     * Builds a DTO with fixed values in which only the timestamp and ticket type vary, so a test
     * can pass either NTP seconds or epoch milliseconds.
     */
    private static JCDRDto dto(Long dateTime, ETicketType type) {
        JCDRDto dto = new JCDRDto("link-1", dateTime, "2001", "551133334444", type, 65L, "2.5", ECallType.LOCAL);
        dto.setId(7L);
        dto.setStatus("ANSWERED");
        dto.setTrunk("tronco");
        dto.setAccount_code("conta");
        dto.setInfo("info");
        dto.setRecording_file("gravacao.sln");
        return dto;
    }

    @Test
    public void callRecordGoesToEntityAndBack() {
        // The numeric code 1 is expected to map to ORIGINATED, as the assertion below confirms.
        JCDR cdr = JConvertEntityDtoToEntity.cdrDtoToCdr(dto(NTP, ETicketType.valueOf(1)));
        // The converter must turn the NTP seconds into this epoch-millisecond instant.
        assertEquals(MILLIS, cdr.getDateTime().getMillis());
        // The cost text "2.5" must come out as the float 2.5, with zero tolerance.
        assertEquals(2.5f, cdr.getCost(), 0f);
        assertEquals(65, cdr.getDuration());
        assertEquals(ETicketType.ORIGINATED, cdr.getTicketType());
        assertEquals("2001 551133334444 link-1 ANSWERED tronco conta info gravacao.sln 7",
                String.join(" ", cdr.getSource(), cdr.getDestination(), cdr.getLinkedId(), cdr.getStatus(),
                        cdr.getTrunk(), cdr.getAccount_code(), cdr.getInfo(), cdr.getRecording_file(),
                        String.valueOf(cdr.getId())));

        // Sets the raw NTP seconds on the entity; the conversion back must return that long
        // unchanged and also a date string for the same instant.
        cdr.setDateTimeLong(NTP);
        JCDRDto back = JConvertEntityToEntityDto.cdrToCdrDto(cdr);
        assertEquals(Long.valueOf(NTP), back.getDateTime());
        assertEquals(MILLIS, DateTime.parse(back.getDateTimeStr()).getMillis());
        assertEquals(2.5f, Float.valueOf(back.getCost()), 0f);
        assertEquals(65L, back.getDuration());
        assertEquals(ETicketType.ORIGINATED, back.getTicketType());
        assertEquals("2001 551133334444 link-1 gravacao.sln", String.join(" ", back.getSource(),
                back.getDestination(), back.getLinkedId(), back.getRecording_file()));
        // An unknown numeric code yields null, not an exception.
        assertNull(ETicketType.valueOf(9));
    }

    @Test
    public void localAndFluxFormsKeepTheirFieldsAndFluxSwapsReceivedEnds() {
        // This time the DTO carries epoch milliseconds, and the local form keeps them as the same
        // instant.
        JCDR local = JConvertEntityDtoToEntity.cdrDtoToLcdr(dto(MILLIS, ETicketType.INTERNAL));
        assertEquals(MILLIS, local.getDateTime().getMillis());
        assertEquals(2.5f, local.getCost(), 0f);
        assertEquals("2001 551133334444", local.getSource() + " " + local.getDestination());
        // Concatenating a null would produce "null", so this passes only if all six extra fields
        // are empty strings.
        assertEquals("", local.getLinkedId() + local.getStatus() + local.getTrunk() + local.getInfo()
                + local.getAccount_code() + local.getRecording_file());

        // The letter R maps to RECEIVED; for a received call the flux form swaps source and
        // destination, and the expected cost is 0.
        JCDR received = JConvertEntityDtoToEntity.cdrDtoFluxToCdr(dto(MILLIS, ETicketType.valueOfType("R")));
        assertEquals(ETicketType.RECEIVED, received.getTicketType());
        assertEquals("551133334444 2001", received.getSource() + " " + received.getDestination());
        assertEquals(MILLIS, received.getDateTime().getMillis());
        assertEquals(0f, received.getCost(), 0f);
        assertEquals("link-1 conta", received.getLinkedId() + " " + received.getAccount_code());

        // For an originated call the flux form keeps source and destination in their original
        // order.
        JCDR originated = JConvertEntityDtoToEntity.cdrDtoFluxToCdr(dto(MILLIS, ETicketType.valueOfType("O")));
        assertEquals("2001 551133334444", originated.getSource() + " " + originated.getDestination());
    }

    @Test
    public void guestJsonBecomesHosting() {
        Gson gson = new Gson();
        // Gson fills the DTO from the JSON by field name, and the converter then parses the text
        // dates into DateTime.
        JHosting guest = JConvertEntityDtoToEntity.hostingDtoToHosting(gson.fromJson("{\"guestName\":\"Ana\","
                + "\"guestLastName\":\"Souza\",\"checkinDate\":\"2026-12-16T14:00:00-03:00\","
                + "\"checkoutDate\":\"2026-12-18T12:00:00-03:00\",\"email\":\"ana@exemplo.com\",\"language\":\"EN\","
                + "\"shared\":true,\"guestNumber\":2,\"gender\":\"F\",\"numberReservation\":\"R-55\"}",
                JHostingDto.class));
        assertEquals("Ana Souza ana@exemplo.com F R-55", String.join(" ", guest.getGuestName(),
                guest.getGuestLastName(), guest.getEmail(), guest.getGender(), guest.getReservationNumber()));
        // 14:00 at offset -03:00 is 17:00 UTC, so the check compares instants, not local clock
        // times.
        assertEquals(new DateTime(2026, 12, 16, 17, 0, DateTimeZone.UTC).getMillis(), guest.getCheckinDate().getMillis());
        assertEquals(new DateTime(2026, 12, 18, 15, 0, DateTimeZone.UTC).getMillis(), guest.getCheckoutDate().getMillis());
        assertEquals(ELanguage.ENGLISH, guest.getLanguage());
        assertTrue(guest.isShared());
        assertEquals(Integer.valueOf(2), guest.getGuestNumber());

        // The language code DE is expected to become null, and missing dates are expected to
        // become null rather than throw.
        JHosting bare = JConvertEntityDtoToEntity.hostingDtoToHosting(
                gson.fromJson("{\"guestName\":\"Ana\",\"language\":\"DE\"}", JHostingDto.class));
        assertNull(bare.getCheckinDate());
        assertNull(bare.getCheckoutDate());
        assertNull(bare.getLanguage());
    }
}
