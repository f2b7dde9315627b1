/*
 * Sixteen Long criteria codes for cleaning checklist tickets, numbered 1 to 16 with no gaps. Codes
 * are unique only inside this class, because every other criteria class also starts counting at 1,
 * so a code carries no meaning apart from the class it came from.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ACleaningChecklistTicketCriteria {

  public static final Long CLEANING_TICKET_FK_EQ = 1l;
  public static final Long DONE_EQ = 2l;
  public static final Long PERIOD_CHECKOUT = 3l;
  public static final Long USER_FK_EQ = 4l;
  public static final Long ROOM_FK_EQ = 5l;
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

}
