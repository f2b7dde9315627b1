package com.obroro.todohotelcommons.util;

import com.obroro.apphost.commons.entity.JHosting;

import java.util.List;

/**
 * Regra de ocupação de quarto, a mesma para os quartos locais e os do Guest Center.
 */
public final class JRoomUtils {

    private JRoomUtils() {
    }

    /**
     * Ocupado quando algum hóspede da lista tem nome e datas de check-in e check-out.
     */
    public static boolean isOccupied(List<JHosting> guests) {
        if (guests == null) {
            return false;
        }

        for (JHosting guest : guests) {
            if (guest != null && isOccupied(guest.getGuestName(),
                    guest.getCheckoutDate() != null ? guest.getCheckoutDate().getMillis() : 0L,
                    guest.getCheckinDate() != null ? guest.getCheckinDate().getMillis() : 0L)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ocupado quando há nome de hóspede (não vazio) e as duas datas são maiores que 0.
     */
    public static boolean isOccupied(String guestName, long checkOut, long checkIn) {
        return guestName != null && !guestName.isEmpty() && checkOut > 0 && checkIn > 0;
    }
}
