/*
 * Stores device records in the device table, keyed in practice by IMEI rather than a numeric id:
 * readById and delete refuse to run, and readByImei, update and deleteByImei take the IMEI
 * instead. The installed-app list is kept as one JSON text column. Gson writes it in create and
 * update and turns it back into a list in extract, which both reads go through.
 */
package com.obroro.todohotelmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.todohotelcommons.model.telephony.JApp;
import com.obroro.todohotelcommons.model.telephony.JDevice;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class JDeviceDAO implements IBaseDAO<JDevice> {

    /**
     * One Gson instance serves the write paths and extract, so the apps column is encoded and
     * decoded the same way.
     */
    private final Gson gson = new Gson();

    @Override
    public void create(Connection conn, JDevice entity) throws Exception {
        String sql = "INSERT INTO device (account, model, os_version, imei, apps) VALUES (?, ?, ?, ?, ?)";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        // A missing account is stored as the literal text "???" instead of SQL NULL, so such
        // devices created here read back with "???" as their account.
        String account = entity.getAccount() != null ? entity.getAccount() : "???";
        JPreparedStatementUtils.setStringOrNull(ps, ++i, account);
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getModel());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getOSVersion());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getImei());
        // Gson writes a null app list as the text "null", which extract decodes back to a null
        // list.
        JPreparedStatementUtils.setStringOrNull(ps, ++i, gson.toJson(entity.getInstalledApps()));

        ps.execute();

        ps.close();
    }

    @Override
    public List<JDevice> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // applyCriteria adds nothing, so the criteria map is ignored and every device row is
        // returned, in whatever order the database yields.
        String sql = "SELECT * FROM device WHERE TRUE ";

        sql += applyCriteria(criteria);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JDevice> list = new ArrayList<>();

        while (rs.next()) {
            list.add(extract(rs));
        }

        rs.close();
        s.close();

        return list;
    }

    @Override
    public JDevice readById(Connection conn, long id) throws Exception {
        // Devices are looked up by IMEI only, so this always throws.
        throw new UnsupportedOperationException("Usar metodo readByImei()");
    }

    @Override
    public void update(Connection conn, JDevice entity) throws Exception {
        // IMEI is the row key here, so it cannot be changed through update. If no row has that
        // IMEI, nothing is written and no error is raised.
        String sql = "UPDATE device SET account=?, model=?, os_version=?, apps=? WHERE imei=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        String account = entity.getAccount() != null ? entity.getAccount() : "???";
        JPreparedStatementUtils.setStringOrNull(ps, ++i, account);
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getModel());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getOSVersion());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, gson.toJson(entity.getInstalledApps()));
        //where
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getImei());

        ps.execute();

        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        return "";//no criteria applied
    }

    @Override
    public JDevice extract(ResultSet rs) throws Exception {
        String account = rs.getString("account");
        String model = rs.getString("model");
        String osVersion = rs.getString("os_version");
        String imei = rs.getString("imei");
        // The TypeToken keeps the generic element type, so Gson builds JApp objects rather than
        // generic maps.
        List<JApp> apps = gson.fromJson(rs.getString("apps"), new TypeToken<List<JApp>>() {
        }.getType());

        // Apps come back sorted by name, ignoring case, whatever order they were stored in. A device
        // stored with no apps list reads back with none.
        if (apps != null) apps.sort(new Comparator<JApp>() {
            @Override
            public int compare(JApp o1, JApp o2) {
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
            }
        });

        return new JDevice(account, model, osVersion, imei, apps);
    }

    /**
     * Returns the first row with the given IMEI, or null when none matches.
     */
    public JDevice readByImei(Connection conn, String imei) throws Exception {
        String sql = "SELECT * FROM device WHERE imei=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        JPreparedStatementUtils.setStringOrNull(ps, 1, imei);

        ResultSet rs = ps.executeQuery();
        JDevice device = null;

        if (rs.next()) {
            device = extract(rs);
        }

        rs.close();
        ps.close();

        return device;
    }

    /**
     * Removes every row with that IMEI. Finding no row is not an error.
     */
    public void deleteByImei(Connection conn, String imei) throws Exception {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM device WHERE imei=?");
        JPreparedStatementUtils.setStringOrNull(ps, 1, imei);
        ps.execute();
        ps.close();
    }
}
