/*
 * Long criteria codes for clothes tickets. Codes 6 through 16 have the same names and numbers as
 * in ACleaningChecklistTicketCriteria, but codes 1 to 3 name different fields there.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AClothesTicketCriteria {

  public static final Long CLEANING_TICKET_FK = 1l;
  public static final Long USER_FK_EQ = 2l;
  public static final Long ROOM_FK_EQ = 3l;
  /**
   * Numbers 4 and 5 are not assigned in this class; the sequence resumes at 6.
   */
  public static final Long DATE_CREATED_GE = 6l;
  public static final Long DATE_CREATED_LE = 7l;
  public static final Long ITEM_ILIKE = 8l;
  public static final Long ITEM_ILIKE_GROUP = 9l;
  public static final Long ROOM_NUMBER_EQ = 10l;
  public static final Long ROOM_FK_IN = 11l;
  public static final Long USER_FK_IN = 12l;
  public static final Long HOTEL_SECTION_FK = 13l;
  public static final Long HOTEL_SECTION_FK_IN = 14l;
  public static final Long ROOM_TYPE_FK_IN = 15l;
  public static final Long HAS_PROVIDED_CHECKOUT_EQ = 16l;
  public static final Long DATE_FINISH_GE = 17l;
  public static final Long DATE_FINISH_LE = 18l;
  public static final Long APPOINTED_STATUS_FK_IN = 19l;

}
