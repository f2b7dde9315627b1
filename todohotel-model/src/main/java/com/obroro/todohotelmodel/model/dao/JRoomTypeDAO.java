/*
 * Reads and writes room type rows with plain JDBC on a connection the caller supplies, mapping
 * each row to a JRoomType that carries a partly filled JHotelUnit. The three read methods share
 * one SELECT shape, a room_type row left-joined to its hotel_unit, so that extract can build both
 * objects from a single result row. create and update bind the same fields in the same order, and
 * create writes the generated key back into the entity it was given.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JRoomTypeDAO
        implements IBaseDAO<JRoomType> {

    @Override
    public void create(Connection conn, JRoomType entity)
            throws Exception {

        // The RETURNING clause makes the INSERT produce a one-row result holding the new key,
        // which is why the statement runs through executeQuery below rather than execute.
        String sql = "INSERT INTO room_type(hotel_unit_fk, name, description, max_occupation, cleaning_time_goal, inspection_time_goal, "
                + "checkout_cleaning_time_goal, checkout_inspection_time_goal, cleaning_weight) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) "
                + "returning id";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        //Substitui os parâmetros do statement
        i++;
        // The hotel unit and the cleaning weight are dereferenced to get their values, so the
        // entity must carry both before create is called. The nine binds run from index 1 to 9 in
        // the same order as the column list.
        ps.setLong(i, entity.getHotelUnit().getId());
        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getDescription());
        i++;
        ps.setInt(i, entity.getMaxOccupation());
        i++;
        ps.setLong(i, entity.getCleaningTimeGoal());
        i++;
        ps.setLong(i, entity.getInspectionTimeGoal());
        i++;
        ps.setLong(i, entity.getCheckoutCleaningTimeGoal());
        i++;
        ps.setLong(i, entity.getCheckoutInspectionTimeGoal());
        i++;
        ps.setInt(i, entity.getCleaningWeight().getValue());
        // executa statement
        ResultSet rs = ps.executeQuery();
        // retorna o id gerado
        if (rs.next()) {
            // If the insert yields no row, the entity keeps whatever id it already had.
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();

    }

    @Override
    public List<JRoomType> readByCriteria(Connection conn, Map<Long, Object> criteria)
            throws Exception {

        // The "where true" base lets applyCriteria append fragments that each start with AND,
        // whether or not any are present. The LEFT JOIN keeps room types whose hotel unit row is
        // missing.
        String sql = "SELECT rt.*, ht.name hotel_name, latitude, longitude, address "
                + "FROM room_type rt "
                + "LEFT JOIN hotel_unit ht on ht.id=rt.hotel_unit_fk where true";
        // applyCriteria in this class always returns an empty string, so this method returns every
        // room type whatever the map holds.
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JRoomType> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();
        return entityList;
    }

    @Override
    public JRoomType readById(Connection conn, long id)
            throws Exception {

        String sql = "SELECT rt.*, ht.name hotel_name, latitude, longitude, address "
                + "FROM room_type rt "
                + "LEFT JOIN hotel_unit ht on ht.id=rt.hotel_unit_fk "
                + "where rt.id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JRoomType entity = null;
        // Returns null when no room type has this id.
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JRoomType entity)
            throws Exception {

        // hotel_unit_fk is not in the SET list, so this method cannot move a room type to another
        // hotel unit. The id bound at index 9 selects the row.
        String sql = "UPDATE room_type SET name=?, "
                + "description=?, "
                + "max_occupation=?, "
                + "cleaning_time_goal=?, "
                + "inspection_time_goal=?, "
                + "checkout_cleaning_time_goal=?, "
                + "checkout_inspection_time_goal=?, "
                + "cleaning_weight=? "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getDescription());
        i++;
        ps.setInt(i, entity.getMaxOccupation());
        i++;
        ps.setLong(i, entity.getCleaningTimeGoal());
        i++;
        ps.setLong(i, entity.getInspectionTimeGoal());
        i++;
        ps.setLong(i, entity.getCheckoutCleaningTimeGoal());
        i++;
        ps.setLong(i, entity.getCheckoutInspectionTimeGoal());
        i++;
        ps.setInt(i, entity.getCleaningWeight().getValue());
        i++;
        ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();

    }

    @Override
    public void delete(Connection conn, long id)
            throws Exception {

        String sql = "DELETE FROM room_type "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();

    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        return "";
    }

    @Override
    public JRoomType extract(ResultSet rs)
            throws Exception {
        // cria hotel unit
        JHotelUnit hotel = new JHotelUnit();
        // When the left join finds no hotel unit, the hotel columns are SQL NULL, so getLong gives
        // 0 and getString gives null. The caller then receives a hotel unit with blank fields
        // rather than a null one.
        hotel.setId(rs.getLong("hotel_unit_fk"));
        hotel.setName(rs.getString("hotel_name"));
        hotel.setLatitude(rs.getLong("latitude"));
        hotel.setLongitude(rs.getLong("longitude"));
        hotel.setAddress(rs.getString("address"));
        //recebe infos do banco
        JRoomType entity = new JRoomType();
        entity.setHotelUnit(hotel);
        entity.setId(rs.getLong("id"));
        entity.setCheckoutCleaningTimeGoal(rs.getLong("checkout_cleaning_time_goal"));
        entity.setCheckoutInspectionTimeGoal(rs.getLong("checkout_inspection_time_goal"));
        entity.setCleaningTimeGoal(rs.getLong("cleaning_time_goal"));
        entity.setDescription(rs.getString("description"));
        entity.setInspectionTimeGoal(rs.getLong("inspection_time_goal"));
        entity.setMaxOccupation(rs.getInt("max_occupation"));
        entity.setName(rs.getString("name"));
        // The stored integer is the one create and update wrote from
        // getCleaningWeight().getValue(), and it is turned back into the enum through
        // ECleaningWeight.valueOf.
        entity.setCleaningWeight(ECleaningWeight.valueOf(rs.getInt("cleaning_weight")));

        return entity;
    }

    /**
     * Returns the room type with the lowest id, or null when the table is empty, using the same
     * joined shape as the other reads so that extract can be reused.
     */
    public JRoomType findFirst(Connection conn)
            throws Exception {
        JRoomType entity = null;
        String sql = "SELECT rt.*, ht.name hotel_name, latitude, longitude, address "
                + "FROM room_type rt "
                + "LEFT JOIN hotel_unit ht on ht.id=rt.hotel_unit_fk "
                + "ORDER BY rt.id ASC LIMIT 1";
        PreparedStatement ps = conn.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

}
