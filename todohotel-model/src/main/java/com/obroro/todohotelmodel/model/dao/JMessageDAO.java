/*
 * Reads and writes chat messages in the message table through a Connection the caller supplies,
 * and never commits or closes that connection itself. The criteria-based reads and the count put a
 * "WHERE true" base in front of the fragment from applyCriteria, so every condition can begin with
 * AND. Each row passes through extract, which gives a JMessage whose sender and recipient are
 * JUser objects holding only their ids. readConversationByUser builds one inbox-style list per
 * user, and updateStatusByList sets one status on many ids in a single statement.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AMessageCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JMessageDAO implements IBaseDAO<JMessage> {

	@Override
	public void create(Connection conn, JMessage entity) throws Exception {
		// The insert runs through executeQuery because RETURNING id sends back a row, and that
		// generated key is copied onto the entity.
		String sql = "INSERT INTO message(client_id, user_from, user_to, status, message, date) VALUES (?, ?, ?, ?, ?, ?) returning id";
		PreparedStatement ps = conn.prepareStatement(sql);
		// Each i++ moves to the next placeholder, so the setter calls must stay in the same order
		// as the column list.
		int i = 0;
		i++;
		ps.setLong(i, entity.getClientId());
		i++;
		ps.setLong(i, entity.getUserFrom().getId());
		i++;
		ps.setLong(i, entity.getUserTo().getId());
		i++;
		ps.setInt(i, entity.getStatus().getValue());
		i++;
		ps.setString(i, entity.getMessage());
		i++;
		ps.setLong(i, entity.getDate());

		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}
		rs.close();
		ps.close();
	}

	@Override
	public List<JMessage> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
		String sql = "SELECT * FROM message WHERE true ";
		sql += applyCriteria(criteria);
		// Higher ids come first, so the newest messages lead the list.
		sql += " ORDER BY id desc";
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		List<JMessage> entityList = new ArrayList<>();
		while (rs.next()) {
			entityList.add(this.extract(rs));
		}
		rs.close();
		s.close();
		return entityList;
	}

	public long countByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
		String sql = "SELECT COUNT(*) AS message_amount FROM message WHERE true ";
		sql += applyCriteria(criteria);
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		long count = 0;
		// COUNT(*) gives a single row; count stays 0 only if no row comes back.
		while (rs.next()) {
			count = rs.getLong("message_amount");
		}
		rs.close();
		s.close();
		return count;
	}

	public List<JMessage> readByCriteriaWithLimit(Connection conn, Map<Long, Object> criteria, final Long limit)
			throws Exception {
		String sql = "SELECT * FROM message WHERE true ";
		sql += applyCriteria(criteria);
		sql += " ORDER BY id desc";
		// The limit is applied after the descending order, so a limit of 20 returns the 20 newest
		// matching messages.
		sql += " LIMIT  " + limit;
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		List<JMessage> entityList = new ArrayList<>();
		while (rs.next()) {
			entityList.add(this.extract(rs));
		}
		rs.close();
		s.close();
		return entityList;
	}

	@Override
	public JMessage readById(Connection conn, long id) throws Exception {
		String sql = "SELECT * FROM message WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setLong(1, id);
		ResultSet rs = ps.executeQuery();
		// Stays null when no row has the id.
		JMessage entity = null;
		if (rs.next()) {
			entity = this.extract(rs);
		}
		rs.close();
		ps.close();
		return entity;
	}

	@Override
	public void update(Connection conn, JMessage entity) throws Exception {
		// Only the status column is written; every other field of the entity is ignored.
		String sql = "\tUPDATE message SET status=? WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		int i = 0;
		i++;
		ps.setInt(i, entity.getStatus().getValue());
		i++;
		ps.setLong(i, entity.getId());
		ps.execute();
		ps.close();
	}

	@Override
	public void delete(Connection conn, long id) throws Exception {
		String sql = "DELETE FROM message WHERE id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setLong(1, id);
		ps.execute();
		ps.close();
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		// A null or empty map gives an empty string, so the caller's query is left unfiltered;
		// otherwise the fragments are joined in a fixed order.
		String sql = "";
		if (criteria != null && !criteria.isEmpty()) {

			sql += JCriteriaUtils.applyCriteriaEquals("user_to", criteria.get(AMessageCriteria.USER_TO_EQ));
			sql += JCriteriaUtils.applyCriteriaEquals("user_from", criteria.get(AMessageCriteria.USER_FROM_EQ));
			Long[] usersIn = (Long[]) criteria.get(AMessageCriteria.USER_IN);
			// USER_IN is used only when it holds one or two ids, and larger arrays add nothing.
			// Each id must appear as sender or recipient, so for ids 4 and 9 the two AND clauses
			// keep the messages exchanged between 4 and 9.
			if (usersIn != null && usersIn.length > 0 && usersIn.length <= 2) {
				for (Long user : usersIn) {
					sql += " AND (user_from=" + user + " OR user_to=" + user + ")";
				}
			}

			sql += JCriteriaUtils.applyCriteriaNotEquals("user_from", criteria.get(AMessageCriteria.USER_FROM_NOT_EQ));
			sql += JCriteriaUtils.applyCriteriaEquals("status", (JMessage.Status) criteria.get(AMessageCriteria.STATUS_EQ));
		}

		return sql;
	}

	@Override
	public JMessage extract(ResultSet rs) throws Exception {
		// The date is kept as a raw long, and the status int is mapped back through
		// Status.valueOf.
		JMessage entity = new JMessage();
		// ID
		entity.setId(rs.getLong("id"));
		// CLIENT ID
		entity.setClientId(rs.getLong("client_id"));
		// USER FROM
		JUser userFrom = new JUser();
		userFrom.setId(rs.getLong("user_from"));
		entity.setUserFrom(userFrom);
		// USER TO
		JUser userTo = new JUser();
		userTo.setId(rs.getLong("user_to"));
		entity.setUserTo(userTo);
		// DATE
		entity.setDate(rs.getLong("date"));
		// MESSAGE
		entity.setMessage(rs.getString("message"));
		// STATUS
		entity.setStatus(JMessage.Status.valueOf(rs.getInt("status")));

		return entity;
	}

	public List<JMessage> readConversationByUser(Connection conn, Long userFk) throws Exception {

		StringBuilder sql = new StringBuilder();
		// The inner union takes the highest message id for each counterpart u in each direction,
		// and the GROUP BY takes the larger of the two, which is the latest message per
		// conversation. The outer UNION adds every message sent to this user that still has status
		// SENT, and UNION drops duplicate (u, msg) pairs. For example, if user 5 sent id 10 to
		// user 7, and 7 sent ids 11 and 12 to 5, both still SENT, the rows returned are messages
		// 12 and 11.
		sql.append(" SELECT a.*, message.* FROM ( ");
		sql.append("    SELECT u, max(msg) msg  FROM ( ");
		sql.append("        SELECT user_to u, max(id) msg FROM message WHERE user_from=? GROUP BY user_to ");
		sql.append("        UNION ");
		sql.append("        SELECT user_from u, max(id) msg FROM message WHERE user_to=? GROUP BY user_from ");
		sql.append("    ) last_messages ");
		sql.append(" GROUP BY u");
		sql.append(" UNION SELECT user_from u, id msg FROM message WHERE user_to=? AND status = ?) a");
		// The join on _user keeps only rows whose recipient is an active user.
		sql.append(" LEFT JOIN message ON message.id=msg ");
		sql.append(" JOIN _user ON (_user.id = user_to AND _user.active = TRUE) ");

		PreparedStatement ps = conn.prepareStatement(sql.toString());
		// The user id fills all three user placeholders, and the fourth takes the numeric value of
		// SENT.
		ps.setLong(1, userFk);
		ps.setLong(2, userFk);
		ps.setLong(3, userFk);
		ps.setInt(4, JMessage.Status.SENT.getValue());

		ResultSet rs = ps.executeQuery();
		List<JMessage> entitites = new ArrayList<JMessage>();
		while (rs.next()) {
			entitites.add(this.extract(rs));
		}
		rs.close();
		ps.close();
		return entitites;
	}

	public void updateStatusByList(Connection conn, List<Long> idList, JMessage.Status status) throws Exception {
		String sql = "UPDATE message set status=? where true ";

		// A null list is treated as empty before it becomes the Long[] that applyCriteriaIn needs.
		idList = idList == null ? Collections.EMPTY_LIST : idList;
		sql += JCriteriaUtils.applyCriteriaIn("id", idList.toArray(new Long[idList.size()]));

		PreparedStatement ps = conn.prepareStatement(sql);
		// Status is the only bound parameter, because the id filter is written into the SQL text.
		ps.setInt(1, status.getValue());

		ps.execute();
		ps.close();

	}

}
