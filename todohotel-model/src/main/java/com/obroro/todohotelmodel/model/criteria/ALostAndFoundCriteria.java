/*
 * Seven Long criteria codes, 1 to 7, for lost-and-found records, with both a single form and a
 * list form of the hotel section key.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ALostAndFoundCriteria {

  public static final Long DATE_TIME_GE = 1l;
  public static final Long DATE_TIME_LE = 2l;
  public static final Long ROOM_FK_IN = 3l;
  public static final Long HOTEL_SECTION_FK = 4l;
  public static final Long HOTEL_SECTION_FK_IN = 5l;
  public static final Long CLEANING_TICKET_FK = 6l;
  public static final Long USER_FK_IN = 7l;

}
