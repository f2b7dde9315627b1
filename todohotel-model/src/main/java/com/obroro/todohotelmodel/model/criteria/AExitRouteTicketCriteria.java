/*
 * Ten Long criteria codes, 1 to 10, for exit route tickets. DATE_GT and DATE_LT are distinct
 * codes, so a date window takes two separate entries.
 */
package com.obroro.todohotelmodel.model.criteria;

public class AExitRouteTicketCriteria {

  public static final Long USER_FK_EQ = 1l;
  public static final Long ROOM_FK_EQ = 2l;
  public static final Long DATE_GT = 3l;
  public static final Long DATE_LT = 4l;
  public static final Long CLEANING_TICKET_FK_EQ = 5l;
  public static final Long STATUS_IN = 6l;
  public static final Long ROOM_FK_IN = 7l;
  public static final Long USER_FK_IN = 8l;
  public static final Long HOTEL_SECTION_FK = 9l;
  public static final Long HOTEL_SECTION_FK_IN = 10l;

}
