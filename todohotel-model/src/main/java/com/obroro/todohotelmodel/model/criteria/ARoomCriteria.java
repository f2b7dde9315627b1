/*
 * Twenty Long criteria codes, 1 to 20, for rooms, covering section, type, status, number, checkout
 * and check-in windows, and pincode. Several come in pairs, a single-value form and a list form
 * such as ROOM_NUMBER_EQ with ROOM_NUMBER_IN, and each form has its own code.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ARoomCriteria {

  public static final Long HOTEL_SECTION_FK_EQ = 1l;
  public static final Long ROOM_TYPE_FK_EQ = 2l;
  public static final Long CLEANING_STATUS_EQ = 3l;
  public static final Long ROOM_STATUS_EQ = 4l;
  public static final Long ROOM_NUMBER_EQ = 5l;
  public static final Long BLOCKED_EQ = 6l;
  public static final Long ROOM_ID_IN = 7l;
  public static final Long HOTEL_SECTION_FK_IN = 8l;
  public static final Long ROOM_STATUS_IN = 9l;
  public static final Long CLEANING_STATUS_IN = 10l;
  public static final Long ROOM_TYPE_FK_IN = 11l;
  /**
   * CHECKOUT_DATE_GE and CHECKOUT_DATE_LE are separate codes, so a closed range needs both
   * entries.
   */
  public static final Long CHECKOUT_DATE_GE = 12l;
  public static final Long CHECKOUT_DATE_LE = 13l;
  public static final Long NEXT_CLEANING_CONTAINS_SOME_ELEMENT_EQ = 14l;
  public static final Long ROOM_NUMBER_IN = 15l;
  public static final Long CHECKIN_DATE_GE = 16l;
  public static final Long CHECKIN_DATE_LE = 17l;
  public static final Long CHECKOUT_EQ = 18l;
  public static final Long ONLY_VALID_PINCODE = 19l;
  public static final Long PINCODE_EQ = 20l;

}
