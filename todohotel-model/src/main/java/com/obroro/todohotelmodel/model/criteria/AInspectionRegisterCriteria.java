/*
 * Two Long codes, 1 and 2, that bound inspection register dates.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AInspectionRegisterCriteria {

  public static final Long DATE_GT = 1l;
  public static final Long DATE_LT = 2l;

}
