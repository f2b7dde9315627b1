/*
 * Four Long criteria codes, 1 to 4, for distributions.
 */
package com.obroro.todohotelmodel.model.criteria;

public class ADistributionCriteria {

  public static final Long TYPE_EQ = 1l;
  public static final Long DATE_TIME_GE = 2l;
  public static final Long DATE_TIME_LE = 3l;
  public static final Long USER_FK_IN = 4l;
}
