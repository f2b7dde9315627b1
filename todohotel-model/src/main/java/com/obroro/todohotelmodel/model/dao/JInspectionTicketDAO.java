/*
 * Declares an empty public class with no fields or methods.
 */
package com.obroro.todohotelmodel.model.dao;

public class JInspectionTicketDAO {
}
