/*
 * Preferences service bound to the one hotel unit read when the service is built. Create and
 * update stamp that unit on the entity before the inherited save, and delete and getPreferences
 * use the unit's id as the preferences id.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

public class JHotelPreferencesService extends ABaseService<JHotelPreferences> {

	private JHotelUnit hotelUnit = null;
	
	public JHotelPreferencesService(IBaseDAO dao) {
		super(dao);
		try {
			// Takes the first unit from an unfiltered read. If the read throws or returns no rows,
			// the stack trace is printed and hotelUnit stays null.
			hotelUnit = JServiceLocator.getHotelUnitService().readByCriteria(null).get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void create(JHotelPreferences entity) throws Exception {
		entity.setHotelUnit(hotelUnit);
		super.create(entity);
	}
	
	@Override
	public void update(JHotelPreferences entity) throws Exception {
		entity.setHotelUnit(hotelUnit);
		super.update(entity);
	}
	
	public void delete() throws Exception {
		delete(hotelUnit.getId());
	}
	
	public JHotelPreferences getPreferences() throws Exception {
		return readById(hotelUnit.getId());
	}

}
