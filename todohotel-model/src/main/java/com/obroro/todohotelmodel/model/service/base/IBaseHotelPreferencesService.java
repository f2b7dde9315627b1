/*
 * Empty class with no fields or methods, only the implicit default constructor.
 */
package com.obroro.todohotelmodel.model.service.base;

public class IBaseHotelPreferencesService {

}
