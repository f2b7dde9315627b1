/*
 * Persists minibar checklist items in minibar_checklist, where each item's room types are kept in
 * the bigint array column room_type_fk. create and update first write the scalar columns, then
 * call updateRoomTypeList as a separate statement to replace the array; extract turns the array
 * back into a Set. applyCriteria can filter items whose room types overlap a given list, and reads
 * are sorted by topic and then weight.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelcommons.model.JMinibarChecklist;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AMinibarChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JMinibarChecklistDAO implements IBaseDAO<JMinibarChecklist> {

	@Override
	public void create(Connection conn, JMinibarChecklist entity) throws Exception {
		// Weight is not part of the insert, so only update writes it.
		String sql = "INSERT INTO minibar_checklist(description, topic, default_quantity, code)  VALUES (?, ?, ?, ?) returning id";
		PreparedStatement ps = conn.prepareStatement(sql);
		int i = 0;
		i++;
		ps.setString(i, entity.getDescription());
		i++;
		ps.setString(i, entity.getTopic());
		i++;
		ps.setInt(i, entity.getDefaultQuantity());
		i++;
		ps.setString(i, entity.getCode());
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}
		rs.close();
		ps.close();

		// Must run after the insert, because it needs the generated id set above. The entity's
		// room type set must not be null, since toArray is called on it.
		this.updateRoomTypeList(conn, entity, entity.getRoomType());
	}

	@Override
	public List<JMinibarChecklist> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
		String sql = "SELECT * from minibar_checklist where true ";
		sql += applyCriteria(criteria);
		sql += " ORDER BY topic ASC, weight ASC ";
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		List<JMinibarChecklist> entityList = new ArrayList<JMinibarChecklist>();
		while (rs.next()) {
			entityList.add(extract(rs));
		}
		rs.close();
		s.close();
		return entityList;
	}

	@Override
	public JMinibarChecklist readById(Connection conn, long id) throws Exception {
		String sql = "SELECT * from minibar_checklist where id=? ";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setLong(1, id);
		ResultSet rs = ps.executeQuery();
		JMinibarChecklist entity = null;
		if (rs.next()) {
			entity = extract(rs);
		}
		rs.close();
		ps.close();
		return entity;
	}

	@Override
	public void update(Connection conn, JMinibarChecklist entity) throws Exception {
		String sql = "UPDATE minibar_checklist SET description=?, topic=?, default_quantity=?, code=?, weight=? WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		int i = 0;
		i++;
		ps.setString(i, entity.getDescription());
		i++;
		ps.setString(i, entity.getTopic());
		i++;
		ps.setInt(i, entity.getDefaultQuantity());
		i++;
		ps.setString(i, entity.getCode());
		i++;
		ps.setInt(i, entity.getWeight());
		i++;
		ps.setLong(i, entity.getId());
		ps.execute();
		ps.close();
		// Replaces the whole room type array with the entity's current set each time.
		updateRoomTypeList(conn, entity, entity.getRoomType());
	}

	@Override
	public void delete(Connection conn, long id) throws Exception {
		String sql = "DELETE FROM minibar_checklist WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setLong(1, id);
		ps.execute();
		ps.close();
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		String sql = "";
		if (criteria != null && !criteria.isEmpty()) {
			Long[] roomTypeFk = (Long[]) criteria.get(AMinibarChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ);
			if (roomTypeFk != null && roomTypeFk.length > 0) {
				// The && operator tests for overlap between arrays, and -1 is appended to the ids
				// from the map. Arrays.toString then gives text that fits PostgreSQL array syntax:
				// ids [3, 5] become ARRAY[3, 5, -1]::bigint[], which matches rows sharing any of
				// 3, 5 or -1.
				Long[] append = JCriteriaUtils.append(roomTypeFk, -1L);
				sql += " AND room_type_fk && ARRAY" + Arrays.toString(append) + "::bigint[] ";
			}
		}
		return sql;
	}

	@Override
	public JMinibarChecklist extract(ResultSet rs) throws Exception {
		JMinibarChecklist entity = new JMinibarChecklist();

		entity.setCode(rs.getString("code"));
		entity.setDefaultQuantity(rs.getInt("default_quantity"));
		entity.setDescription(rs.getString("description"));
		entity.setId(rs.getLong("id"));
		// The SQL bigint array is read as Long[] and copied into a HashSet, so duplicate ids in
		// the column collapse into one.
		Array array = rs.getArray("room_type_fk");
		Long[] roomTypeFk = (Long[]) array.getArray();
		entity.setRoomType(new HashSet<Long>(Arrays.asList(roomTypeFk)));
		entity.setTopic(rs.getString("topic"));
		entity.setWeight(rs.getInt("weight"));

		return entity;
	}

	public void updateRoomTypeList(Connection conn, JChecklistItem checklistItem, Set<Long> roomTypes)
			throws SQLException {

		// Builds a bigint SQL array from the set, so the column ends up holding exactly these ids
		// in the set's iteration order.
		Array roomTypeArray = conn.createArrayOf("bigint", roomTypes.toArray(new Long[roomTypes.size()]));

		String sql = "update minibar_checklist set room_type_fk=? where id=? ";
		PreparedStatement ps = conn.prepareStatement(sql);

		ps.setArray(1, roomTypeArray);
		ps.setLong(2, checklistItem.getId());

		ps.execute();
		ps.close();
	}

}
