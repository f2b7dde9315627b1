/*
 * Declares a paged distribution read: a criteria map plus a starting row and a maximum result
 * count, both boxed Longs.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JDistribution;

import java.util.List;
import java.util.Map;

public interface IBaseDistributionService {
	public List<JDistribution> readByCriteria(Map<Long, Object> criteria, Long initialRow, Long maxResults)
			throws Exception;
}
