/*
 * Three Long criteria codes for maintenance tickets, numbered 2 to 4; 1 is unassigned.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AMaintenanceTicketCriteria {

  public static final Long ROOM_FK_EQ = 2l;
  public static final Long STATUS_NOT_EQ = 3l;
  public static final Long USER_FK_EQ = 4l;
}
