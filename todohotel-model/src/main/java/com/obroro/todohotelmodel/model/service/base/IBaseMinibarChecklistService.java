/*
 * Declares no methods; it adds nothing to an implementing class's contract.
 */
package com.obroro.todohotelmodel.model.service.base;

public interface IBaseMinibarChecklistService {
}
