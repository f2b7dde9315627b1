package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.EPMS;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.util.JRoomUtils;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Quarto do hotel, com o hóspede atual, a ocupação e o status de limpeza. Datas em milissegundos
 * (0 quando ausentes); os dias são tomados no fuso horário padrão.
 */
public class JRoom extends JBaseEntity {

    private String number;
    private JHotelSection hotelSection;
    private JRoomType roomType;
    private EOccupationStatus roomStatus;
    private ERoomCleaningStatus cleaningStatus;
    private boolean blocked;
    private boolean active;
    private long checkInDate;
    private long checkOutDate;
    private String guestName;
    private String guestLastName;
    private String extraInformation;
    private String houseKeeperStatus;
    private String pinCode;
    private Set<Long> nextCleaningType = new HashSet<>();
    private JAppointedStatus lastAppointedStatus;
    private JRoomEvent lastEvent;

    public JRoom() {
    }

    public JRoom(long id) {
        setId(id);
    }

    public JRoom(String number) {
        this.number = number;
    }

    /**
     * Quarto novo a partir do quarto do Guest Center, vago e sujo, sem hóspede (o check-in é feito
     * à parte).
     */
    public JRoom(com.obroro.apphost.commons.entity.JRoom room, JHotelSection hotelSection, JRoomType roomType) {
        this.number = room.getNumber();
        this.houseKeeperStatus = room.getHouseKeeperStatus();
        this.extraInformation = room.getNote();
        this.hotelSection = hotelSection;
        this.roomType = roomType;
        this.roomStatus = EOccupationStatus.VACANT;
        this.cleaningStatus = ERoomCleaningStatus.DIRTY;
    }

    public static JRoom createWithOnlyId(Long id) {
        JRoom room = new JRoom();
        room.setId(id);
        return room;
    }

    /**
     * Check-out estendido: o dia do check-out é depois de hoje.
     */
    public static boolean isExtendedCheckout(long checkoutDate) {
        return new LocalDate(checkoutDate).isAfter(LocalDate.now());
    }

    /**
     * Check-out antecipado: o dia do check-out passou a ser hoje.
     */
    public static boolean isEarlyCheckout(long checkoutDate) {
        return new LocalDate(checkoutDate).equals(LocalDate.now());
    }

    /**
     * Substitui o hóspede e ocupa o quarto. Um quarto que já estava ocupado e que a camareira ainda
     * não limpou hoje fica sujo.
     */
    public void checkin(String guestName, String guestLastName, long checkInDate, long checkOutDate,
            boolean occupied, boolean roomAlreadyCleanedByRoomMaid) {
        setGuest(guestName, guestLastName, checkInDate, checkOutDate);
        this.roomStatus = EOccupationStatus.OCCUPIED;

        if (occupied && !roomAlreadyCleanedByRoomMaid) {
            this.cleaningStatus = ERoomCleaningStatus.DIRTY;
        }
    }

    /**
     * Libera o quarto: sem hóspede nem código PIN, vago, sujo e com a próxima limpeza de check-out.
     *
     * @return true quando o check-out é antecipado (o dia previsto era depois de hoje).
     */
    public boolean checkout() {
        boolean earlyCheckout = new LocalDate(this.checkOutDate).isAfter(LocalDate.now());

        vacate();
        this.cleaningStatus = ERoomCleaningStatus.DIRTY;

        return earlyCheckout;
    }

    /**
     * Atualiza o hóspede. Com bilhete de limpeza hoje e check-out estendido, a próxima limpeza
     * deixa de ser de check-out.
     */
    public void updateGuestInfo(String guestName, String guestLastName, long checkInDate, long checkOutDate,
            boolean hasCleaningTicketToday, boolean extendedCheckout, EPMS pms) {
        setGuest(guestName, guestLastName, checkInDate, checkOutDate);

        if (hasCleaningTicketToday && extendedCheckout) {
            this.nextCleaningType.remove(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
        }
    }

    /**
     * Leva o hóspede deste quarto para o novo quarto (check-in nele) e deixa este quarto com o
     * status de limpeza dado. Se um hóspede ficou neste quarto (nome e, opcionalmente, sobrenome),
     * ele passa a ser o hóspede daqui; senão o quarto é liberado como num check-out.
     */
    public void changeGuestTo(JRoom newRoom, ERoomCleaningStatus oldRoomCleaningStatus, boolean newRoomOccupied,
            boolean newRoomAlreadyCleanedByRoomMaid, String... guestRemainedInOldRoom) {
        newRoom.checkin(this.guestName, this.guestLastName, this.checkInDate, this.checkOutDate,
                newRoomOccupied, newRoomAlreadyCleanedByRoomMaid);

        if (oldRoomCleaningStatus != null) {
            this.cleaningStatus = oldRoomCleaningStatus;
        }

        if (guestRemainedInOldRoom != null && guestRemainedInOldRoom.length > 0
                && guestRemainedInOldRoom[0] != null && !guestRemainedInOldRoom[0].isEmpty()) {
            this.guestName = guestRemainedInOldRoom[0];
            this.guestLastName = guestRemainedInOldRoom.length > 1 ? guestRemainedInOldRoom[1] : null;
        } else {
            vacate();
        }
    }

    /**
     * Mesma regra de JRoomUtils.isOccupied sobre o hóspede e as datas deste quarto.
     */
    public boolean isOccupied() {
        return JRoomUtils.isOccupied(this.guestName, this.checkOutDate, this.checkInDate);
    }

    /**
     * A próxima limpeza é de check-out quando o tipo da próxima limpeza contém
     * JCleaningChecklist.PERIOD_ONLY_CHECKOUT.
     */
    public boolean isNextCleaningCheckout() {
        return this.nextCleaningType.contains(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
    }

    /**
     * Day use: check-in e check-out hoje.
     */
    public boolean isDayUse() {
        LocalDate today = LocalDate.now();
        return new LocalDate(this.checkInDate).equals(today) && new LocalDate(this.checkOutDate).equals(today);
    }

    /**
     * Mesma regra de JRoomDAO.readByCleaningTypeWithExcludedRooms: sujo ou bloqueado sujo é limpeza
     * de check-out (quarto vago, próxima limpeza de check-out ou day use) ou de sujo, pesada quando
     * o tipo do quarto é de limpeza pesada e leve nos demais casos; os outros status são arrumação.
     */
    public ECleaningType getCleaningType() {
        if (this.cleaningStatus != ERoomCleaningStatus.DIRTY && this.cleaningStatus != ERoomCleaningStatus.BLOCKED_DIRTY) {
            return ECleaningType.ARRANGEMENT;
        }

        boolean heavy = this.roomType != null && this.roomType.getCleaningWeight() == ECleaningWeight.HEAVY_CLEAN;
        boolean checkout = this.roomStatus == EOccupationStatus.VACANT || isNextCleaningCheckout() || isDayUse();

        if (checkout) {
            return heavy ? ECleaningType.CHECKOUT_HEAVY : ECleaningType.CHECKOUT_LIGHT;
        }
        return heavy ? ECleaningType.DIRTY_HEAVY : ECleaningType.DIRTY_LIGHT;
    }

    private void setGuest(String guestName, String guestLastName, long checkInDate, long checkOutDate) {
        this.guestName = guestName;
        this.guestLastName = guestLastName;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
    }

    private void vacate() {
        setGuest(null, null, 0L, 0L);
        this.pinCode = "";
        this.roomStatus = EOccupationStatus.VACANT;
        this.nextCleaningType.add(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
    }

    /**
     * Mesmos dados e fórmula de com.obroro.apphost.commons.entity.JRoom.hashCode: nome, sobrenome,
     * check-in e check-out do hóspede.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.guestName, this.guestLastName, this.checkInDate, this.checkOutDate);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public JHotelSection getHotelSection() {
        return hotelSection;
    }

    public void setHotelSection(JHotelSection hotelSection) {
        this.hotelSection = hotelSection;
    }

    public JRoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(JRoomType roomType) {
        this.roomType = roomType;
    }

    public EOccupationStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(EOccupationStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    public ERoomCleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ERoomCleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public long getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(long checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public String getExtraInformation() {
        return extraInformation;
    }

    public void setExtraInformation(String extraInformation) {
        this.extraInformation = extraInformation;
    }

    public String getHouseKeeperStatus() {
        return houseKeeperStatus;
    }

    public void setHouseKeeperStatus(String houseKeeperStatus) {
        this.houseKeeperStatus = houseKeeperStatus;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public Set<Long> getNextCleaningType() {
        return nextCleaningType;
    }

    public JAppointedStatus getLastAppointedStatus() {
        return lastAppointedStatus;
    }

    public void setLastAppointedStatus(JAppointedStatus lastAppointedStatus) {
        this.lastAppointedStatus = lastAppointedStatus;
    }

    public JRoomEvent getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(JRoomEvent lastEvent) {
        this.lastEvent = lastEvent;
    }
}
