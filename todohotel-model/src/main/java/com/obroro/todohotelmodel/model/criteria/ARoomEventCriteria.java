/*
 * Seven Long criteria codes, 1 to 7, for room events; DATE_TIME_LE takes 2, ahead of DATE_TIME_GE
 * at 3.
 */
package com.obroro.todohotelmodel.model.criteria;

public class ARoomEventCriteria {

  public static final Long ID_EQ = 1l;
  public static final Long DATE_TIME_LE = 2l;
  public static final Long DATE_TIME_GE = 3l;
  public static final Long ROOM_FK_IN = 4l;
  public static final Long HOTEL_SECTION_FK_IN = 5l;
  public static final Long USER_FK_IN = 6l;
  public static final Long ONLY_MANUAL_CHANGES = 7l;
}
