/*
 * Declares maintenance ticket operations that identify a ticket by its id together with a
 * timestamp. Bulk creation returns a list of ids. Photos are saved, listed, fetched and deleted by
 * that id, the timestamp and a file name. Deleting a ticket also takes both the id and the
 * timestamp.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JMaintenanceTicket;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface IBaseMaintenanceTicketService {
	List<Long> createMulti(List<JMaintenanceTicket> list) throws Exception;

	void savePhoto(long maintenanceTicketId, long timeStamp, InputStream fileInputStream, String fileName)
			throws Exception;

	List<String> listPhotos(long maintenanceTicketId, long timeStamp) throws Exception;

	File getPhoto(long maintenanceTicketId, long timeStamp, String fileName);

	void deletePhoto(long maintenanceTicketId, long timeStamp, String fileName);

	void delete(long maintenanceTicketId, long timeStamp) throws Exception;
}
