/*
 * Twenty-seven Long criteria codes for cleaning tickets, numbered 1 to 27 with none repeated; a
 * new code should take 28 to stay distinct. As boxed Long objects they compare by value through
 * equals and hashCode, so they match any Long of the same value as a map key. Comparing them with
 * == works only because autoboxed values from -128 to 127 come from the Long.valueOf cache.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ACleaningTicketCriteria {

  public static final Long USER_FK_EQ = 1l;
  public static final Long CREATED_TIME_GT = 2l;
  public static final Long CREATED_TIME_LT = 3l;
  public static final Long CLEANING_STATUS_EQ = 4l;
  public static final Long ROOM_FK_IN = 5l;
  public static final Long APPOINTED_STATUS_FK_IN = 6l;
  public static final Long USER_FK_IN = 7l;
  public static final Long HOTEL_SECTION_FK = 8l;
  public static final Long HOTEL_SECTION_FK_IN = 9l;
  public static final Long ID_EQ = 10l;
  public static final Long THERE_IS_NOTE = 11l;
  public static final Long ROOM_OCCUPATION_STATUS_IN = 12l;
  public static final Long CLEANING_STATUS_IN = 13l;
  public static final Long ROOM_CLEANING_STATUS_IN = 14l;
  public static final Long ROOM_WIFI_LEVEL_IN = 15l;
  public static final Long ROOM_WIFI_RANGE = 16l;
  public static final Long RELEASE_RESPONSIBLE_FK_EQ = 17l;
  public static final Long RELEASING_STATUS_EQ = 18l;
  public static final Long SENDED_PMS_EQ = 19l;
  public static final Long HAS_PROVIDED_CHECKOUT_EQ = 20l;
  public static final Long ROOM_TYPE_FK_EQ = 21l;
  public static final Long ROOM_TYPE_FK_IN = 22l;
  public static final Long CHECKOUT_DATE_GT = 23l;
  public static final Long CHECKOUT_DATE_LT = 24l;
  public static final Long CLEANING_TYPE_FK_IN = 25l;
  public static final Long REALLY_CLEANED = 26l;
  public static final Long INSPECTION = 27l;
}
