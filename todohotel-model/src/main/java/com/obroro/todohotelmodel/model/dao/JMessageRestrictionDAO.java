/*
 * Stores message restrictions, each one a pair of role ids in message_restriction: the role that
 * sends and the role that receives. Writes store a role as SQL NULL when the role, its id or a
 * positive id is missing. Reads left-join the role table twice so that extract can fill in the
 * name and description of both roles. applyCriteria adds no condition, so readByCriteria returns
 * every restriction whatever criteria it is given.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JMessageRestriction;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMessageRestrictionDAO implements IBaseDAO<JMessageRestriction> {

	@Override
	public void create(Connection conn, JMessageRestriction entity) throws Exception {
		String sql = "INSERT INTO message_restriction(role_send, role_receive) VALUES (?, ?) RETURNING id";
		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		// A role id is bound only when the role and its id are present and greater than zero; a
		// role with id 0 or none at all is stored as NULL.
		if (entity.getRoleSend() != null && entity.getRoleSend().getId() != null && entity.getRoleSend().getId() > 0) {
			i++;
			ps.setLong(i, entity.getRoleSend().getId());
		} else {
			i++;
			ps.setNull(i, Types.BIGINT);
		}
		if (entity.getRoleReceive() != null && entity.getRoleReceive().getId() != null
				&& entity.getRoleReceive().getId() > 0) {
			i++;
			ps.setLong(i, entity.getRoleReceive().getId());
		} else {
			i++;
			ps.setNull(i, Types.BIGINT);
		}

		// Run as a query so that the row produced by RETURNING id can be read back into the
		// entity.
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}
		rs.close();
		ps.close();
	}

	@Override
	public List<JMessageRestriction> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
		// The send_* and receive_* aliases are the column names extract reads; the SQL alias rs
		// means the sender's role table, not the Java ResultSet.
		String sql = "SELECT mr.*, rs.name send_name, rs.description send_description, rr.name receive_name, rr.description receive_description FROM message_restriction mr left join role rs on mr.role_send=rs.id left join role rr on mr.role_receive=rr.id where true";
		sql += applyCriteria(criteria);
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		List<JMessageRestriction> entityList = new ArrayList<JMessageRestriction>();
		while (rs.next()) {
			entityList.add(extract(rs));
		}
		rs.close();
		s.close();
		return entityList;
	}

	@Override
	public JMessageRestriction readById(Connection conn, long id) throws Exception {
		String sql = "SELECT mr.*, rs.name send_name, rs.description send_description, rr.name receive_name, rr.description receive_description FROM message_restriction mr left join role rs on mr.role_send=rs.id left join role rr on mr.role_receive=rr.id where mr.id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setLong(1, id);
		ResultSet rs = ps.executeQuery();
		JMessageRestriction entity = null;
		if (rs.next()) {
			entity = extract(rs);
		}
		rs.close();
		ps.close();
		return entity;
	}

	@Override
	public void update(Connection conn, JMessageRestriction entity) throws Exception {
		String sql = "UPDATE message_restriction SET role_send=?, role_receive=? WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		int i = 0;
		// Applies the same NULL rule as create; the restriction id is bound last, as the third
		// placeholder.
		if (entity.getRoleSend() != null && entity.getRoleSend().getId() != null && entity.getRoleSend().getId() > 0) {
			i++;
			ps.setLong(i, entity.getRoleSend().getId());
		} else {
			i++;
			ps.setNull(i, Types.BIGINT);
		}
		if (entity.getRoleReceive() != null && entity.getRoleReceive().getId() != null
				&& entity.getRoleReceive().getId() > 0) {
			i++;
			ps.setLong(i, entity.getRoleReceive().getId());
		} else {
			i++;
			ps.setNull(i, Types.BIGINT);
		}
		i++;
		ps.setLong(i, entity.getId());
		ps.execute();
		ps.close();
	}

	@Override
	public void delete(Connection conn, long id) throws Exception {
		String sql = "DELETE FROM message_restriction WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setLong(1, id);
		ps.execute();
		ps.close();
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		// Returns an empty string, so no criteria are applied.
		return "";
	}

	@Override
	public JMessageRestriction extract(ResultSet rs) throws Exception {
		// JDBC getLong returns 0 for a NULL column, so a missing role comes back as a JRole with
		// id 0 and a null name; create and update turn that 0 back into NULL.
		JRole sender = new JRole();
		sender.setId(rs.getLong("role_send"));
		sender.setDescription(rs.getString("send_description"));
		sender.setName(rs.getString("send_name"));

		JRole receiver = new JRole();
		receiver.setId(rs.getLong("role_receive"));
		receiver.setDescription(rs.getString("receive_description"));
		receiver.setName(rs.getString("receive_name"));

		JMessageRestriction entity = new JMessageRestriction();
		entity.setRoleSend(sender);
		entity.setRoleReceive(receiver);
		entity.setId(rs.getLong("id"));
		return entity;
	}
}
