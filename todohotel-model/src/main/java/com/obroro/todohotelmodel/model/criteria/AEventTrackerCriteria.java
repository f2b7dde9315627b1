/*
 * Nine Long criteria codes, 1 to 9, for the event tracker. RESPONSIBLE_EQ and RESPONSIBLE_NEQ are
 * separate codes, so equality and inequality on one field are different keys.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AEventTrackerCriteria {

  public static final Long DATE_TIME_GE = 1l;
  public static final Long DATE_TIME_LE = 2l;
  public static final Long ROOM_NUMBER_IN = 3l;
  public static final Long MODULE_IN = 4l;
  public static final Long DESTINATION_IN = 5l;
  public static final Long ORIGIN_IN = 6l;
  public static final Long RESPONSIBLE_EQ = 7l;
  public static final Long RESPONSIBLE_NEQ = 8l;
  public static final Long IMEI_EQ = 9l;
}
