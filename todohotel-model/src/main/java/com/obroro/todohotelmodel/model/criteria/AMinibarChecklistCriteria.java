/*
 * A single Long criteria code, 1, for minibar checklists.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AMinibarChecklistCriteria {

  public final static Long ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ = 1l;

}
