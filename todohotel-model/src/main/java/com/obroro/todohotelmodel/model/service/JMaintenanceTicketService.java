/*
 * Maintenance ticket service that keeps, beside each ticket row, a directory of photo files named
 * from the ticket id and room id under the configured maintenance-tickets path. Creating a ticket
 * makes its directory, and deleting one removes the row and then the directory. The photo methods
 * save, list, fetch and delete files in that directory. Every photo file name goes through
 * getPhotoPath, which rejects names that would resolve outside the ticket's directory or to the
 * directory itself.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JMaintenanceTicket;
import com.obroro.todohotelcommons.util.JFileUtils;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMaintenanceTicketService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class JMaintenanceTicketService extends ABaseService<JMaintenanceTicket> implements IBaseMaintenanceTicketService {

	public JMaintenanceTicketService(IBaseDAO dao) {
		super(dao);
	}
	
	@Override
	public List<Long> createMulti(List<JMaintenanceTicket> entityList) throws Exception {
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<Long> idList = new ArrayList<>();
		
		try {
			// Each entity's id is read right after its insert, so the returned ids follow the
			// input order. One commit covers the whole batch, and any failure rolls all of it
			// back.
			for (JMaintenanceTicket aux : entityList) {
				dao.create(conn, aux);
				idList.add(aux.getId());
			}
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return idList;
	}

	@Override
	public void create(JMaintenanceTicket entity) throws Exception {
		super.create(entity);
		// Runs after super.create so the directory is named with the id the entity holds after the
		// insert; entity.getRoom() must not be null.
		JFileUtils.createDirectoryIfNotExists(getPath(entity.getId(), entity.getRoom().getId()));
	}

	@Override
	public void delete(long id, long roomFk) throws Exception {
		// The row is deleted first; if that throws, the photo directory is left in place.
		super.delete(id);
		String path = getPath(id, roomFk);
		JFileUtils.delete(new File(path));
	}

	@Override
	public void savePhoto(long ticketFk, long roomFk, InputStream uploadedInputStream, String fileName) throws Exception {
		String filePath = getPath(ticketFk, roomFk);
		// The name is checked before the directory is created, so a rejected name leaves nothing
		// new on disk.
		String photoPath = getPhotoPath(ticketFk, roomFk, fileName);
		JFileUtils.createDirectoryIfNotExists(filePath);
		JFileUtils.saveFile(uploadedInputStream, photoPath);
	}

	@Override
	public List<String> listPhotos(long id, long roomFk) throws Exception {
		return JFileUtils.listFiles(getPath(id, roomFk));
	}

	@Override
	public File getPhoto(long id, long roomFk, String fileName) {
		String path = getPhotoPath(id, roomFk, fileName);
		return JFileUtils.getFile(path);
	}

	@Override
	public void deletePhoto(long id, long roomFk, String fileName) {
		String path = getPhotoPath(id, roomFk, fileName);
		JFileUtils.delete(new File(path));
	}
	
	private String getPath(long id, long roomFk) {
		// Example: ticket 42 in room 7 maps to the configured path followed directly by "42-7",
		// with no separator added between them.
		return JConfig.getInstance().getMaintenanceTicketsPath() + id + "-" + roomFk;
	}

	private String getPhotoPath(long id, long roomFk, String fileName) {
		String dir = getPath(id, roomFk);
		Path base = Paths.get(dir).toAbsolutePath().normalize();
		Path target = base.resolve(fileName).normalize();
		// A name such as "../x.jpg" normalises to a path outside the directory, and "." normalises
		// to the directory itself; both throw IllegalArgumentException.
		if (!target.startsWith(base) || target.equals(base)) {
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		// The returned string joins the name as given, not normalised, so "a/../b.jpg" passes the
		// check and is returned unchanged.
		return dir + "/" + fileName;
	}

}
