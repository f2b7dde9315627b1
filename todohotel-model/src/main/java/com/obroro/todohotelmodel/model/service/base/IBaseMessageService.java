/*
 * Declares message reads by criteria capped at a maximum count, conversations for a logged-in user
 * id, and one status change applied to a list of message ids.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JMessage;

import java.util.List;
import java.util.Map;

public interface IBaseMessageService {

    List<JMessage> readByCriteriaWithLimit(Map<Long, Object> criteria, Long maxResults) throws Exception;

    List<JMessage> readConversationByUser(Long loggedUserId) throws Exception;

    void updateStatusByList(List<Long> idList, JMessage.Status status) throws Exception;

}
