/*
 * Eight Long criteria codes, 1 to 8, for discrepancies. Unlike most criteria holders this class is
 * concrete, though it holds only constants.
 */
package com.obroro.todohotelmodel.model.criteria;

public class ADiscrepancyCriteria {

  public static final Long TYPE_EQ = 1l;
  public static final Long DATE_TIME_GE = 2l;
  public static final Long DATE_TIME_LE = 3l;
  public static final Long ROOM_FK_IN = 4l;
  public static final Long HOTEL_SECTION_FK = 5l;
  public static final Long HOTEL_SECTION_FK_IN = 6l;
  public static final Long CLEANING_TICKET_FK = 7l;
  public static final Long USER_FK_IN = 8l;
}
