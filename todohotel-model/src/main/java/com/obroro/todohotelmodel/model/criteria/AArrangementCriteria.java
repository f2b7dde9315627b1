/*
 * Two Long criteria codes, 1 and 2, for arrangements, each unique within this class.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AArrangementCriteria {
  public static final Long DURATION_EQ = 1l;
  public static final Long ID_IN = 2l;
}
