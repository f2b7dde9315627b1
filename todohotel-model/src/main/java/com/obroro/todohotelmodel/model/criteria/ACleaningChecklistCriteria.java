/*
 * Two Long criteria codes, 1 and 2, for cleaning checklists, held as constants.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ACleaningChecklistCriteria {

  public final static Long ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ = 1l;
  public final static Long CHECKLISTS_CHECKOUT = 2l;

}
