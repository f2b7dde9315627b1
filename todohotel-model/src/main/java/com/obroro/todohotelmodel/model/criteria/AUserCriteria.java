/*
 * Eight Long criteria codes, 1 to 8, for users, including matches on login, password, device token
 * and role.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AUserCriteria {

  public static final Long LOGIN_EQ = 1l;
  public static final Long PASSWORD_EQ = 2l;
  public static final Long DEVICE_TOKEN_EQ = 3l;
  public static final Long ROLE_FK_EQ = 4l;
  public static final Long ACTIVE_EQ = 5l;
  public static final Long ID_IN = 6l;

  public static final Long IN_TRAINING_EQ = 7l;
  
  /**
   * ROLE_FK_NE pairs with ROLE_FK_EQ to exclude a role instead of matching it.
   */
  public static final Long ROLE_FK_NE = 8l;

}
