/*
 * Twelve Long criteria codes, 1 to 12, for room transfers.
 */
package com.obroro.todohotelmodel.model.criteria;

public class ARoomTransferCriteria {

  public static final Long ID_EQ = 1l;
  public static final Long CHECKIN_DATE_LT = 2l;
  public static final Long CHECKIN_DATE_GT = 3l;
  public static final Long ROOM_OLD_FK_IN = 4l;
  public static final Long ROOM_NEW_FK_IN = 5l;
  /**
   * DATE_EQ, DATE_GE and DATE_LT are three separate codes, so an exact date and a half-open range
   * use different keys.
   */
  public static final Long DATE_EQ = 6l;
  public static final Long GUEST_NAME_ILIKE = 7l;
  public static final Long GUEST_LASTNAME_ILIKE = 8l;
  public static final Long OLD_ROOM_NUMBER_EQ = 9l;
  public static final Long NEW_ROOM_NUMBER_EQ = 10l;
  public static final Long DATE_GE = 11l;
  public static final Long DATE_LT = 12l;
}
