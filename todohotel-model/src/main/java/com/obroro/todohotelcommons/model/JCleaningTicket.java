/*
 * Carries one cleaning job: who cleans which room, the start and finish stamps, the appointed
 * status and several release and PMS flags. The two-argument constructor copies the room's
 * cleaning status, occupation, cleaning type and next-checkout flag into the ticket. isDone,
 * isClean and isCreatedOn only read fields and change nothing. isClean goes through
 * JAppointedStatus.getRoomCleaningStatus.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECheckoutStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.EReleasingStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

import org.joda.time.LocalDate;

/**
 * Bilhete de limpeza de um quarto entregue a uma camareira.
 */
public class JCleaningTicket extends JBaseEntity implements Cloneable {

    private JUser user;
    private JRoom room;
    private ECleaningStatus cleaningStatus;
    private boolean clothesOk;
    private boolean minibarOk;
    private int wifiSignalLevel;
    private long createdTime;
    private long dateStart;
    private long dateFinish;
    private long time;
    private long stoppedTime;
    private String note;
    private String observation;
    private JAppointedStatus appointedStatus;
    private ERoomCleaningStatus roomCleaningStatus;
    private EOccupationStatus roomOccupationStatus;
    private boolean hasProvidedCheckout;
    private EReleasingStatus releasingStatus;
    private JUser responsibleRelease;
    private boolean sendedPms;
    private ECleaningType cleaningType;
    private ECheckoutStatus checkoutStatus;
    private boolean excludedFromDistribution;
    private boolean inspection;
    private long balance;

    /**
     * Leaves every field at its default: null references, false flags and 0 times. With
     * createdTime 0, isCreatedOn matches only the epoch's date in the default zone. A null status
     * makes isDone false.
     */
    public JCleaningTicket() {
    }

    /**
     * Novo bilhete do dia para a camareira: aguardando, com a situação atual do quarto, sem
     * checkout e criado no início de hoje (os relatórios agrupam por camareira e created_time).
     */
    public JCleaningTicket(JUser user, JRoom room) {
        this.user = user;
        // room must not be null: a null room throws NullPointerException on the next line.
        this.room = room;
        this.cleaningStatus = ECleaningStatus.WAITING;
        // The ticket keeps its own copies of these four values even if the room's values change
        // later, while room itself stays a shared reference.
        this.roomCleaningStatus = room.getCleaningStatus();
        this.roomOccupationStatus = room.getRoomStatus();
        this.cleaningType = room.getCleaningType();
        this.hasProvidedCheckout = room.isNextCleaningCheckout();
        this.checkoutStatus = ECheckoutStatus.NO_CHECKOUT;
        // Truncated to midnight in the default zone: tickets made at 08:10 and at 15:30 on the
        // same day get equal createdTime.
        this.createdTime = LocalDate.now().toDateTimeAtStartOfDay().getMillis();
    }

    /**
     * Feito: status diferente de WAITING e início e fim registrados e diferentes, a mesma regra de
     * amount_done em JCleaningTicketDAO (0 equivale a NULL).
     */
    public boolean isDone() {
        // Example: a status other than WAITING with dateStart 1000 and dateFinish 1000 is not
        // done, because equal stamps count as no work; dateFinish 0 is not done either; dateStart
        // 1000 with dateFinish 5000 is done. A null status counts like WAITING.
        return cleaningStatus != null && cleaningStatus != ECleaningStatus.WAITING
                && dateStart != 0L && dateFinish != 0L && dateStart != dateFinish;
    }

    /**
     * Limpo: o status apontado corresponde a quarto limpo.
     */
    public boolean isClean() {
        // JAppointedStatus maps only id 2 to CLEAN, so ids 7 and 9 (DIRTY), any other id, a null
        // id and a null appointedStatus all give false. The ticket's own roomCleaningStatus field
        // is not read here.
        return appointedStatus != null && appointedStatus.getRoomCleaningStatus() == ERoomCleaningStatus.CLEAN;
    }

    /**
     * Criado no dia dado, no fuso padrão.
     */
    public boolean isCreatedOn(LocalDate date) {
        // Converts createdTime back in the current default zone. If that zone differs from the one
        // the constructor used, the midnight stamp can fall on the day before. A null date gives
        // false.
        return new LocalDate(createdTime).equals(date);
    }

    /**
     * Cópia rasa: quarto, usuário e status apontado são os mesmos objetos.
     */
    public JCleaningTicket getClone() {
        try {
            // Works because the class implements Cloneable. The clone keeps the same id, and its
            // primitive and enum fields can change without touching the original.
            return (JCleaningTicket) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone declares this checked exception, which Cloneable rules out here; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public ECleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ECleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public boolean isClothesOk() {
        return clothesOk;
    }

    public void setClothesOk(boolean clothesOk) {
        this.clothesOk = clothesOk;
    }

    public boolean isMinibarOk() {
        return minibarOk;
    }

    public void setMinibarOk(boolean minibarOk) {
        this.minibarOk = minibarOk;
    }

    public int getWifiSignalLevel() {
        return wifiSignalLevel;
    }

    public void setWifiSignalLevel(int wifiSignalLevel) {
        this.wifiSignalLevel = wifiSignalLevel;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateFinish() {
        return dateFinish;
    }

    public void setDateFinish(long dateFinish) {
        this.dateFinish = dateFinish;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStoppedTime() {
        return stoppedTime;
    }

    public void setStoppedTime(long stoppedTime) {
        this.stoppedTime = stoppedTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public JAppointedStatus getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(JAppointedStatus appointedStatus) {
        this.appointedStatus = appointedStatus;
    }

    public ERoomCleaningStatus getRoomCleaningStatus() {
        return roomCleaningStatus;
    }

    public void setRoomCleaningStatus(ERoomCleaningStatus roomCleaningStatus) {
        this.roomCleaningStatus = roomCleaningStatus;
    }

    public EOccupationStatus getRoomOccupationStatus() {
        return roomOccupationStatus;
    }

    public void setRoomOccupationStatus(EOccupationStatus roomOccupationStatus) {
        this.roomOccupationStatus = roomOccupationStatus;
    }

    public boolean isHasProvidedCheckout() {
        return hasProvidedCheckout;
    }

    public void setHasProvidedCheckout(boolean hasProvidedCheckout) {
        this.hasProvidedCheckout = hasProvidedCheckout;
    }

    public EReleasingStatus getReleasingStatus() {
        return releasingStatus;
    }

    public void setReleasingStatus(EReleasingStatus releasingStatus) {
        this.releasingStatus = releasingStatus;
    }

    public JUser getResponsibleRelease() {
        return responsibleRelease;
    }

    public void setResponsibleRelease(JUser responsibleRelease) {
        this.responsibleRelease = responsibleRelease;
    }

    public boolean isSendedPms() {
        return sendedPms;
    }

    public void setSendedPms(boolean sendedPms) {
        this.sendedPms = sendedPms;
    }

    public ECleaningType getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(ECleaningType cleaningType) {
        this.cleaningType = cleaningType;
    }

    public ECheckoutStatus getCheckoutStatus() {
        return checkoutStatus;
    }

    public void setCheckoutStatus(ECheckoutStatus checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    public boolean isExcludedFromDistribution() {
        return excludedFromDistribution;
    }

    public void setExcludedFromDistribution(boolean excludedFromDistribution) {
        this.excludedFromDistribution = excludedFromDistribution;
    }

    public boolean isInspection() {
        return inspection;
    }

    public void setInspection(boolean inspection) {
        this.inspection = inspection;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }
}
