/*
 * Long criteria codes for occupation records, numbered 1 to 7 and then 9.
 */
package com.obroro.todohotelmodel.model.criteria;

public class AOccupationCriteria {

  public static Long DATE_EQ = 1l;
  public static Long DATE_GE = 2l;
  public static Long DATE_LE = 3l;
  public static Long ROOM_FK_EQ = 4l;
  public static Long OCCUPIED_EQ = 5l;
  public static Long HOTEL_SECTION_FK = 6l;
  public static Long HOTEL_SECTION_FK_IN = 7l;
  /**
   * Number 8 is not assigned here; ROOM_FK_IN takes 9.
   */
  public static Long ROOM_FK_IN = 9l;

}
