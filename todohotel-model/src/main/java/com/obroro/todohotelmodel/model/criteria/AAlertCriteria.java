/*
 * Long codes 1 to 5 naming alert criteria; interface fields are implicitly public, static and
 * final.
 */
package com.obroro.todohotelmodel.model.criteria;

public interface AAlertCriteria {
  public static final Long ID_GT = 1l;
  public static final Long DATE_TIME_GT = 2l;
  public static final Long DATE_TIME_LT = 3l;
  public static final Long TYPE_EQ = 4l;
  public static final Long VISUALIZED = 5l;
}
