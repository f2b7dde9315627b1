/*
 * Stores dated quantity adjustments for clothes checklist items in clothes_total_ajustment over
 * JDBC. Reads use one SELECT that left-joins clothes_checklist, and extract maps each row into a
 * JClothesTotalAjustment that holds a JClothesChecklist with its id, description and topic.
 * readByCriteria filters only by adjustment date, using two date keys from AClothesTicketCriteria,
 * and sorts by checklist description. Each method opens and closes its own statement on a
 * connection owned by the caller.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelcommons.model.JClothesTotalAjustment;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AClothesTicketCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JClothesTotalAjustmentDAO implements IBaseDAO<JClothesTotalAjustment>{
    /**
     * The checklist columns get clothes_checklist_ aliases so they don't clash with columns from
     * clothes_total_ajustment.* such as id. If no checklist matches, extract sees id 0 and null
     * text.
     */
    private final String BASE_SELECT_QUERY = "SELECT clothes_total_ajustment.*, clothes_checklist.id clothes_checklist_id, clothes_checklist.description clothes_checklist_description, clothes_checklist.topic clothes_checklist_topic"
            + " FROM clothes_total_ajustment"
            + " LEFT JOIN clothes_checklist ON clothes_checklist.id=clothes_total_ajustment.clothes_checklist_fk ";


    /* clothes total ajustment table */
    @Override
    public void create(Connection conn, JClothesTotalAjustment entity) throws Exception {
        // id is left out of the column list, so its value comes from the table's default rather
        // than from the entity.
        String sql = "INSERT INTO clothes_total_ajustment(clothes_checklist_fk, ajustment_date, quantity)"
                + " VALUES (?, ?, ?)";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        i++;
        // The entity must hold a checklist, or this call throws a NullPointerException.
        ps.setLong(i, entity.getClothesChecklist().getId());
        i++;
        ps.setLong(i, entity.getAjustmentDate());
        i++;
        ps.setInt(i, entity.getQuantity());
        ps.execute();
        ps.close();
    }

    @Override
    public List<JClothesTotalAjustment> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The "where true" lets each filter from applyCriteria start with " AND".
        String sql = BASE_SELECT_QUERY + " where true";
        sql += applyCriteria(criteria);
        // Sorts only by item description descending, so this query leaves the order among several
        // adjustments of the same item unspecified.
        sql += " ORDER BY clothes_checklist.description DESC ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JClothesTotalAjustment> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();
        return entityList;
    }

    @Override
    public JClothesTotalAjustment readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " where clothes_total_ajustment.id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JClothesTotalAjustment entity = null;
        // Returns null when no row has this id.
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JClothesTotalAjustment entity) throws Exception {
        // All three fields are overwritten for the row with this id, and a missing id changes
        // nothing.
        String sql = "UPDATE clothes_total_ajustment SET"
                + " clothes_checklist_fk=?, ajustment_date=?, quantity=? "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        i++;
        ps.setLong(i, entity.getClothesChecklist().getId());
        i++;
        ps.setLong(i, entity.getAjustmentDate());
        i++;
        ps.setInt(i, entity.getQuantity());
        i++;
        ps.setLong(i, entity.getId());
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM clothes_total_ajustment"
                + " WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null) {
            if (!criteria.isEmpty()) {
                Long dateCreatedGE = (Long) criteria.get(AClothesTicketCriteria.DATE_FINISH_GE);
                if (dateCreatedGE != null && dateCreatedGE > 0) {
                    sql += " AND clothes_total_ajustment.ajustment_date >= " + dateCreatedGE;
                }
                Long dateCreatedLE = (Long) criteria.get(AClothesTicketCriteria.DATE_FINISH_LE);
                if (dateCreatedLE != null && dateCreatedLE > 0) {
                    sql += " AND clothes_total_ajustment.ajustment_date < " + dateCreatedLE;
                }
            }
        }
        return sql;
    }

    @Override
    public JClothesTotalAjustment extract(ResultSet rs) throws Exception {
        // The checklist fields come from the aliased join columns, while id, date and quantity
        // come from the adjustment row itself.
        JClothesChecklist clothesChecklist = new JClothesChecklist();
        clothesChecklist.setId(rs.getLong("clothes_checklist_id"));
        clothesChecklist.setDescription(rs.getString("clothes_checklist_description"));
        clothesChecklist.setTopic(rs.getString("clothes_checklist_topic"));
        JClothesTotalAjustment entity = new JClothesTotalAjustment();
        entity.setId(rs.getLong("id"));
        entity.setAjustmentDate(rs.getLong("ajustment_date"));
        entity.setQuantity(rs.getInt("quantity"));
        entity.setClothesChecklist(clothesChecklist);
        return entity;
    }
}
