package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

/**
 * Status apontado na limpeza, com o código enviado ao PMS.
 */
public class JAppointedStatus extends JBaseEntity {

    private String name;
    private Integer pmsStatus;

    public JAppointedStatus() {
    }

    public JAppointedStatus(long id) {
        setId(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPmsStatus() {
        return pmsStatus;
    }

    public void setPmsStatus(Integer pmsStatus) {
        this.pmsStatus = pmsStatus;
    }

    /**
     * Status de limpeza do quarto correspondente ao id, o inverso de
     * JAppointedStatusService.getAppointedStatusFromRoomCleaningStatus (o id 7 volta como DIRTY).
     * O id 9 (hóspede no quarto: não limpo, ver JRoomService.changeRoom) também deixa o quarto
     * sujo; null para os demais ids.
     */
    public ERoomCleaningStatus getRoomCleaningStatus() {
        if (getId() == null) {
            return null;
        }

        switch (getId().intValue()) {
            case 2:
                return ERoomCleaningStatus.CLEAN;
            case 7:
            case 9:
                return ERoomCleaningStatus.DIRTY;
            case 8:
                return ERoomCleaningStatus.BLOCKED_MAINTENANCE;
            case 10:
                return ERoomCleaningStatus.SITE;
            case 11:
                return ERoomCleaningStatus.RESERVED;
            case 12:
                return ERoomCleaningStatus.GROUP;
            default:
                return null;
        }
    }
}
