/*
 * Five Long criteria codes, 1 to 5, for messages; each is public static final whatever the
 * modifier order.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AMessageCriteria {
  public final static Long USER_FROM_EQ = 1l;
  public final static Long USER_TO_EQ = 2l;
  public static final Long USER_IN = 3l;
  public final static Long STATUS_EQ = 4l;
  public static final Long USER_FROM_NOT_EQ = 5l;

}
