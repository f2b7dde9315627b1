/*
 * Distribution service that overrides paged criteria reads. readByCriteria opens a connection,
 * asks JDistributionDAO for one page of rows, and commits. On failure it rolls back and rethrows,
 * and the connection is closed in every case.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JDistributionDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseDistributionService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JDistributionService extends ABaseService<JDistribution> implements IBaseDistributionService {

    public JDistributionService(IBaseDAO dao) {
        super(dao);
    }

    @Override
    public List<JDistribution> readByCriteria(Map<Long, Object> criteriaMap, Long initialRow, Long maxResults) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        List<JDistribution> list = new ArrayList<>();
        try {
            // The call passes maxResults before initialRow, the opposite of this method's own
            // parameter order.
            list = ((JDistributionDAO) dao).readByCriteria(conn, criteriaMap, maxResults, initialRow);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }

        return list;
    }

}
