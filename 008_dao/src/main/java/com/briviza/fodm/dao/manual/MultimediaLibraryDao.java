/*
 * Stores and reads a multimedia library through Spring JDBC: external document rows in
 * fosp_ext_doc, their binary content in fosp_object, their version history in fosp_doc_history and
 * their links to solutions in fosp_doc_solution. A document names binary objects by id, a main
 * object and an optional companion, so binary rows are written before the document row that points
 * at them, as createExternalDocumentWithBinaryObject does. Document writes pass through a DbUtils
 * helper first, and most document reads pass each mapped row through the matching DbUtils helper.
 * Single-row getters return null unless exactly one row matches, and most delete methods report
 * failure as false instead of throwing.
 */
package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.query.DbUtils;
import com.briviza.fodm.dao.query.DynamicJDBCQuery;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibraryDetails;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED propagation at class level means each public method joins a transaction already open in
 * the caller or starts its own, so a caller can group several of these calls into one unit when
 * Spring transaction management is active.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class MultimediaLibraryDao extends NamedParameterJdbcDaoSupport implements IMultimediaLibraryDao {

	/**
	 * Always overwrites any id already set on the document with a fresh random UUID, then
	 * delegates the insert, so the caller gets back the same object carrying its new id.
	 */
	@Override
	public ExternalDocument addExternalDocument(ExternalDocument extDoc) {
		// Generate an UUID for the new external document	
		extDoc.setId(UUID.randomUUID().toString());
		return addExternalDocumentWithoutGeneratingId(extDoc);
	}
	
	/**
	 * The caller must set the id before calling; it is written as doc_id unchanged. The object
	 * returned is the one DbUtils handed back, and that object is also the one whose values are
	 * inserted.
	 */
	@Override
	public ExternalDocument addExternalDocumentWithoutGeneratingId(
			ExternalDocument extDoc) {
		extDoc = DbUtils.deleteEmptyStringsInExternalDocument(extDoc);
		
		this.getJdbcTemplate().update(
				"INSERT INTO fosp_ext_doc(doc_id, doc_title, doc_filename, doc_type, doc_location, doc_companion_path, doc_companion_id, doc_object_id, doc_prod_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { extDoc.getId(), extDoc.getTitle(), extDoc.getFileName(), extDoc.getMimeType(), extDoc.getLocation(), extDoc.getCompanionPath(),extDoc.getCompanionId(), extDoc.getBinaryObjectId(), extDoc.getProductId() });
		return extDoc;
	}

	/**
	 * Every column except doc_id is overwritten, so a field left null on the object clears that
	 * column. The row count from update is ignored: an id that matches no row changes nothing and
	 * still returns the document without error.
	 */
	@Override
	public ExternalDocument updateExternalDocument(ExternalDocument extDoc) {
		extDoc = DbUtils.deleteEmptyStringsInExternalDocument(extDoc);
		
		this.getJdbcTemplate().update(
				"UPDATE fosp_ext_doc SET doc_title=?, doc_filename=?, doc_type=?, doc_location=?, doc_companion_path=?, doc_companion_id=?, doc_object_id=?, doc_prod_id=? WHERE doc_id=?",
				new Object[] { extDoc.getTitle(), extDoc.getFileName(), extDoc.getMimeType(), extDoc.getLocation(),extDoc.getCompanionPath(),extDoc.getCompanionId(), extDoc.getBinaryObjectId(), extDoc.getProductId(), extDoc.getId() });
		return extDoc;
	}
	
	/**
	 * A DataAccessException is caught, printed and turned into false; the method returns true even
	 * when no row had that id, because the affected row count is not checked.
	 */
	@Override
	public boolean deleteExternalDocument(String id)
			throws DAOException {
		boolean result = true;
		try {
			this.getJdbcTemplate().update("DELETE FROM fosp_ext_doc WHERE doc_id=?", new Object[] { id });
		}
		catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Maps the nine selected columns by position into an ExternalDocument; the positions must stay
	 * in step with the SELECT list.
	 */
	@Override
	public ExternalDocument getExternalDocument(String id) {

		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_location, doc_companion_path, doc_companion_id, doc_object_id, doc_prod_id FROM fosp_ext_doc "
				+ "WHERE doc_id = ?";

		List<ExternalDocument> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<ExternalDocument>() {
					public ExternalDocument mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						ExternalDocument doc = new ExternalDocument();
						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setLocation(rs.getString(5));	
						doc.setCompanionPath(rs.getString(6));
						doc.setCompanionId(rs.getString(7));

						doc.setBinaryObjectId(rs.getString(8));
						doc.setProductId(rs.getString(9));
						doc = DbUtils.putEmptyStringsInExternalDocument(doc);
						return doc;
					}
				}, id);

		// Both no match and more than one match give null, so callers cannot tell a missing id
		// from a duplicated one.
		if (docs.size() == 1) {
			return docs.get(0);
		}

		return null;

	}	

	/**
	 * Returns every document of the product whose file name starts with "logo.", for example
	 * logo.png or logo.svg but not mylogo.png; the list is empty, never null, when none match.
	 */
	@Override
	public List<ExternalDocument> getLogoInProduct(String id)
			throws DAOException {
		
		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_location, doc_companion_path, doc_companion_id, doc_object_id, doc_prod_id FROM fosp_ext_doc "
				+ "WHERE doc_prod_id = ? and doc_filename LIKE ?";

		List<ExternalDocument> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<ExternalDocument>() {
					public ExternalDocument mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						ExternalDocument doc = new ExternalDocument();

						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setLocation(rs.getString(5));	
						doc.setCompanionPath(rs.getString(6));
						doc.setCompanionId(rs.getString(7));

						doc.setBinaryObjectId(rs.getString(8));
						doc.setProductId(rs.getString(9));
						doc = DbUtils.putEmptyStringsInExternalDocument(doc);
						return doc;
					}
				}, id, "logo.%");

		
		return docs;
	}

	/**
	 * Returns the document id only when exactly one document in the product has this exact file
	 * name; zero or several matches both return null.
	 */
	@Override
	public String isAlreadyExistingDocument(String fileName, String productId) {

		String queryStr = "SELECT doc_id FROM fosp_ext_doc "
				+ "WHERE doc_prod_id = ? AND doc_filename = ?";

		List<String> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<String>() {
					public String mapRow(ResultSet rs, int rowNum)
							throws SQLException {

						String doc = rs.getString(1);

						return doc;
					}

				}, productId, fileName);

		if (docs.size() == 1) {
			return docs.get(0);
		}

		return null;
	}		
	
	/**
	 * Like addExternalDocument, any id already set is replaced by a new random UUID before the
	 * insert.
	 */
	@Override
	public BinaryObject addBinaryObject(BinaryObject binaryObject) {
		// Generate an UUID for the new binary object	
		binaryObject.setId(UUID.randomUUID().toString());
		return addBinaryObjectWithoutGeneratingId(binaryObject);
	}
	
	/**
	 * The caller supplies the id; the blob is bound as whatever getObject returns.
	 */
	@Override
	public BinaryObject addBinaryObjectWithoutGeneratingId(
			BinaryObject binaryObject) {
		this.getJdbcTemplate().update(
				"INSERT INTO fosp_object(obj_id, obj_blob) VALUES (?, ?)",
				new Object[] { binaryObject.getId(), binaryObject.getObject() });
		return binaryObject;
	}

	/**
	 * Replaces only the blob of the row with this id; an unknown id updates nothing and raises no
	 * error.
	 */
	@Override
	public BinaryObject updateBinaryObject(BinaryObject binaryObject) {
		this.getJdbcTemplate().update(
				"UPDATE fosp_object SET obj_blob=? WHERE obj_id=?",
				new Object[] { binaryObject.getObject(), binaryObject.getId() });
		return binaryObject;
	}
	
	/**
	 * Failures are printed and reported as false rather than thrown.
	 */
	@Override
	public boolean deleteBinaryObject(String id) {
		boolean result = true;
		try {
			this.getJdbcTemplate().update("DELETE FROM fosp_object WHERE obj_id=?", new Object[] { id });
		}
		catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Selects the blob length as a third column so the read buffer can be sized before streaming
	 * the content.
	 */
	@Override
	public BinaryObject getBinaryObject(String id) {

		String queryStr = "SELECT obj_id, obj_blob, length(obj_blob) FROM fosp_object "
				+ "WHERE obj_id = ?";

		List<BinaryObject> objs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<BinaryObject>() {
					public BinaryObject mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						BinaryObject obj = new BinaryObject();

						obj.setId(rs.getString(1));
						
						// getLong returns 0 when the length is SQL NULL, which is still a valid
						// initial capacity for the buffer.
						Long sizeL = rs.getLong(3);
						
						// Read the blob as a stream into a buffer sized to the blob length
						InputStream is = rs.getBinaryStream(2);
						// A NULL blob gives an object without content, as it was stored.
						if (is == null) {
							return obj;
						}
				        // The length only sets the starting capacity; the buffer still grows if
				        // more bytes arrive than the length said.
				        ByteArrayOutputStream buffer = new ByteArrayOutputStream(sizeL.intValue());
				        int nRead;
				        // Copies in 16384-byte chunks; for example a 40000-byte blob is read as
				        // 16384, 16384 and then 7232 bytes before read returns -1.
				        byte[] data = new byte[16384];
				        try {
							while ((nRead = is.read(data, 0, data.length)) != -1) {
							  buffer.write(data, 0, nRead);
							}
							buffer.flush();
						
							// The content is set only after the whole stream has been read, so a
							// failed read never leaves a partial byte array on the object.
							obj.setObject(buffer.toByteArray());
						} catch (IOException e) {
							// If reading fails, the error is passed on as an SQLException.
							throw new SQLException(e);
						}
						finally{
							if(is != null){
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Closing a ByteArrayOutputStream has no effect; the stream close
							// above is the one that releases the database resource.
							if(buffer != null){						
								try {
									buffer.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						return obj;
					}
				}, id);

		// A missing id returns null, while a row with a NULL blob returns an object whose id is
		// set and content is not.
		if (objs.size() == 1) {
			return objs.get(0);
		}

		return null;

	}

	
	/**
	 * Only the length is fetched, so the blob content is never transferred. Because getLong turns
	 * SQL NULL into 0, a row with a NULL blob reports 0, and null is returned only when no single
	 * row matches.
	 */
	@Override
	public Long getBinaryObjectSize(String id) {

		String queryStr = "SELECT length(obj_blob) FROM fosp_object "
				+ "WHERE obj_id = ?";

		List<Long> objs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<Long>() {
					public Long mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Long obj = rs.getLong(1);
						
						return obj;
					}
				}, id);

		if (objs.size() == 1) {
			return objs.get(0);
		}

		return null;

	}	
	
	/**
	 * Lists ids of documents in products of the given manual that reference the object either as
	 * main content or as companion; an empty list means no document of that manual uses it.
	 */
	@Override
	public List<String> isBinaryObjectUsed(String objectId, String manualId) throws DAOException
	{
		String queryStr = "(SELECT doc_id FROM fosp_product prod, fosp_manual man, fosp_ext_doc doc " +
				"WHERE prod.man_id=man.man_id AND prod.prd_id=doc.doc_prod_id AND prod.man_id = ? AND (doc.doc_object_id= ? OR doc.doc_companion_id= ?))";

		
		// objectId is bound twice, once for doc_object_id and once for doc_companion_id, after the
		// manual id, matching the order of the placeholders.
		List<String> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<String>() {
					public String mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						return rs.getString(1);
					}
				}, manualId, objectId, objectId);
		
		return docs;
	}	
	
	/**
	 * Inserts in a fixed order: main binary object, then the optional companion, then the document
	 * row that references their ids. Every id is freshly generated here, so ids already set on any
	 * of the three objects are replaced.
	 */
	@Override
	public ExternalDocument createExternalDocumentWithBinaryObject(
			ExternalDocument extDoc, BinaryObject companion, BinaryObject binaryObject) {
		
		binaryObject.setId(UUID.randomUUID().toString());
		this.getJdbcTemplate().update(
				"INSERT INTO fosp_object(obj_id, obj_blob) VALUES (?, ?)",
				new Object[] { binaryObject.getId(), binaryObject.getObject() });
		// The document gets its object id only after the blob row exists, so the later document
		// insert points at a stored object.
		extDoc.setBinaryObjectId(binaryObject.getId());
		
		// With no companion, the document's companion id is left as the caller set it.
		if (companion != null)
		{
			companion.setId(UUID.randomUUID().toString());
			this.getJdbcTemplate().update(
					"INSERT INTO fosp_object(obj_id, obj_blob) VALUES (?, ?)",
					new Object[] { companion.getId(), companion.getObject() });
			extDoc.setCompanionId(companion.getId());
		}
		
		extDoc.setId(UUID.randomUUID().toString());
		// DbUtils runs after both object ids are set, so it sees the final values that are about
		// to be inserted.
		extDoc = DbUtils.deleteEmptyStringsInExternalDocument(extDoc);
			
		this.getJdbcTemplate().update(
				"INSERT INTO fosp_ext_doc(doc_id, doc_title, doc_filename, doc_type, doc_location, doc_companion_path, doc_companion_id, doc_object_id, doc_prod_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { extDoc.getId(), extDoc.getTitle(), extDoc.getFileName(), extDoc.getMimeType(), extDoc.getLocation(), extDoc.getCompanionPath(), extDoc.getCompanionId(), extDoc.getBinaryObjectId(), extDoc.getProductId() });


		return extDoc;
	}

	@Override
	public ExternalDocument updateExternalDocumentWithNewBinaryObject(String extDocId, BinaryObject binaryObject) {
		return null;
	}

	/**
	 * Adds one row pairing the document with the solution.
	 */
	@Override
	public void linkExternalDocumentToSolution(String externalDocId,
			String solutionId) {
		
		this.getJdbcTemplate().update("INSERT INTO fosp_doc_solution(doc_id, solution_id) VALUES (?, ?)", new Object[] { externalDocId, solutionId });
	}

	@Override
	public void removeLinkBetweenExternalDocAndSolution(String externalDocId,
			String solutionId) {
		
	}

	@Override
	public void removeAllExternalDocInSolution(String solutionId) {
		
	}
	
	/**
	 * Deletes every binary object referenced, as main content or companion, by any document of any
	 * product in the manual; the document rows themselves stay in fosp_ext_doc. A failure is
	 * printed and rethrown wrapped in a plain Exception, so callers see either true or an
	 * exception.
	 */
	@Override
	public boolean deleteAllBinaryObjectInManual(String manualId) throws Exception {
		
		boolean result = true;
		try {
			this.getJdbcTemplate().update("DELETE FROM fosp_object WHERE obj_id IN(SELECT obj_id FROM fosp_object obj, fosp_product prod, fosp_manual man, fosp_ext_doc doc " +
											"WHERE man.man_id=? AND prod.man_id=man.man_id AND prod.prd_id=doc.doc_prod_id AND (doc.doc_object_id=obj.obj_id OR doc.doc_companion_id=obj.obj_id))", new Object[] { manualId });
		}
		catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw new Exception(e);
		}
		return result;
	}	
	
	/**
	 * Removes objects that no document in any product references. The left outer join leaves the
	 * document columns null for an object with no referring document, so that object is deleted;
	 * an object used only as a companion still matches the join and is kept.
	 */
	@Override
	public boolean deleteUnusedBinaryObjects() {
		
		boolean result = true;
		try {
			this.getJdbcTemplate().update("DELETE FROM fosp_object WHERE obj_id IN (SELECT DISTINCT obj_id FROM fosp_object LEFT OUTER JOIN fosp_ext_doc ON (fosp_ext_doc.doc_object_id = fosp_object.obj_id OR fosp_ext_doc.doc_companion_id = fosp_object.obj_id)WHERE doc_object_id is null and doc_companion_id is null)");
		}
		catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	/**
	 * Returns all documents of the product stored at exactly this location value, mapped the same
	 * way as getExternalDocument.
	 */
	@Override
	public List<ExternalDocument> getExternalDocumentsInProductByLocation(
			String productId, String location) {
		
		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_location, doc_companion_path, doc_companion_id, doc_object_id, doc_prod_id FROM fosp_ext_doc "
				+ "WHERE doc_prod_id = ? AND doc_location=?";

		List<ExternalDocument> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<ExternalDocument>() {
					public ExternalDocument mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						ExternalDocument doc = new ExternalDocument();

						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setLocation(rs.getString(5));	
						doc.setCompanionPath(rs.getString(6));
						doc.setCompanionId(rs.getString(7));

						doc.setBinaryObjectId(rs.getString(8));
						doc.setProductId(rs.getString(9));
						doc = DbUtils.putEmptyStringsInExternalDocument(doc);
						return doc;
					}
				}, productId, location);

		
		return docs;
	}

	
	/**
	 * Returns only the ids, so this reads no blob and no other document columns; empty when the
	 * product has no documents.
	 */
	@Override
	public List<String> getExternalDocumentIdsInProduct(String productId) {
		
		String queryStr = "SELECT doc_id FROM fosp_ext_doc "
				+ "WHERE doc_prod_id = ?";

		List<String> ids = this.getJdbcTemplate().query(queryStr,
				new RowMapper<String>() {
					public String mapRow(ResultSet rs, int rowNum)
							throws SQLException {

						String id = rs.getString(1);

						return id;
					}

				}, productId);

		
		return ids;
	}	
	
	/**
	 * The inner joins keep a document only if it has at least one history row and the user of its
	 * highest version is in fosp_user. The correlated MAX subquery picks that latest version per
	 * document; two history rows sharing the top version produce the document twice.
	 */
	@Override
	public List<DocumentEditor> getAllDocumentEditorInProduct(String productId) {

		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_location, doc_companion_path, doc_prod_id, "
					+ "history_version, history_airbus_date, history_airline_date, usr_full_name "
					+ "FROM fosp_ext_doc, fosp_doc_history, fosp_user "
					+ "WHERE doc_prod_id = ? AND history_document_id = doc_id AND history_version = (SELECT MAX(history_version) FROM fosp_doc_history "
					+ "WHERE history_document_id = doc_id) AND history_user_id = usr_id";

		List<DocumentEditor> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentEditor>() {
					public DocumentEditor mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentEditor doc = new DocumentEditor();
						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setLocation(rs.getString(5));	
						doc.setCompanionFilename(rs.getString(6));
						doc.setProductId(rs.getString(7));
						doc.setVersion(rs.getLong(8));
						// The date column on the Airbus side wins over the airline one; for
						// example a latest version with only an airline date takes that date, and
						// with both NULL the last date is left unset.
						if(rs.getTimestamp(9)!=null)
							doc.setLastDate(rs.getTimestamp(9));
						else if(rs.getTimestamp(10)!=null)
							doc.setLastDate(rs.getTimestamp(10));
						doc.setLastAuthor(rs.getString(11));

						doc = DbUtils.putEmptyStringsInDocumentEditor(doc);
						return doc;
					}
				}, productId);

		return docs;
	}

	
	/**
	 * Spring calls the creator with its own connection, so the statement is built from that
	 * connection on the fosp_ext_doc table.
	 */
	@Override
	public void copyExternalDocument(final String idExtDocOrigin,
			final Map<String, Object> paramsToUpdate) throws DAOException {
		
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				
				DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_ext_doc");
				// The origin id is embedded as a quoted literal with each single quote doubled, so
				// ab'c becomes 'ab''c'. String.valueOf turns a null id into the text null, which
				// then matches only a row whose id is that text.
				query.setWhereClause(new StringBuilder().append("WHERE doc_id = '").append(String.valueOf(idExtDocOrigin).replace("'", "''")).append("'").toString());
				
				// Each map entry is handed to setParameter with the key as column name and the
				// value as its new value, in the map's iteration order.
				Iterator<Map.Entry<String, Object>> iter = paramsToUpdate.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, Object> param = iter.next();
					query.setParameter(param.getKey(), param.getValue());						
				}
				
				return query.getStatement();
			}
		});
		
	}

	/**
	 * Builds the statement on fosp_object exactly as copyExternalDocument does on fosp_ext_doc,
	 * selecting the origin row by obj_id.
	 */
	@Override
	public void copyBinaryObject(final String idObjectOrigin,
			final Map<String, Object> paramsToUpdate) throws DAOException {
		
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				
				DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_object");
				query.setWhereClause(new StringBuilder().append("WHERE obj_id = '").append(String.valueOf(idObjectOrigin).replace("'", "''")).append("'").toString());
				
				Iterator<Map.Entry<String, Object>> iter = paramsToUpdate.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, Object> param = iter.next();
					query.setParameter(param.getKey(), param.getValue());						
				}
				
				return query.getStatement();
			}
		});
		
	}
	
	/**
	 * Same construction on fosp_doc_history, selecting the origin row by history_id.
	 */
	@Override
	public void copyDocumentHistory(final String idHistoryOrigin,
			final Map<String, Object> paramsToUpdate) throws DAOException {
		
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				
				DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_doc_history");
				query.setWhereClause(new StringBuilder().append("WHERE history_id = '").append(String.valueOf(idHistoryOrigin).replace("'", "''")).append("'").toString());
				
				Iterator<Map.Entry<String, Object>> iter = paramsToUpdate.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, Object> param = iter.next();
					query.setParameter(param.getKey(), param.getValue());						
				}
				
				return query.getStatement();
			}
		});
		
	}
	
	/**
	 * Replaces any id already set with a new random UUID before delegating the insert.
	 */
	@Override
	public DocumentHistory addDocumentHistory(DocumentHistory docHistory)
			throws DAOException {
		
		// Generate an UUID for the new document history	
		docHistory.setId(UUID.randomUUID().toString());
		return addDocumentHistoryWithoutGeneratingId(docHistory);
	}	
	
	/**
	 * The caller must supply the id. The version is written boxed as a Long, and both date values
	 * are bound as returned by their getters.
	 */
	@Override
	public DocumentHistory addDocumentHistoryWithoutGeneratingId(DocumentHistory docHistory) throws DAOException {
		
		this.getJdbcTemplate().update(
				"INSERT INTO fosp_doc_history(history_id, history_version, history_description, history_airbus_date, history_airline_date, history_document_id, history_user_id) VALUES (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { docHistory.getId(), Long.valueOf(docHistory.getVersion()), docHistory.getDescription(), docHistory.getAirbusDate(), docHistory.getAirlineDate(), docHistory.getDocumentId(), docHistory.getUserId() });
		return docHistory;
	}	
	
	/**
	 * Overwrites every column of the history row, including the document and user it belongs to;
	 * an unknown id updates nothing without error.
	 */
	@Override
	public DocumentHistory updateDocumentHistory(DocumentHistory docHistory)
			throws DAOException {
		
		this.getJdbcTemplate().update(
				"UPDATE fosp_doc_history SET history_version=?, history_description=?, history_airbus_date=?, history_airline_date=?, history_document_id=?, history_user_id=? WHERE history_id=?",
				new Object[] { Long.valueOf(docHistory.getVersion()), docHistory.getDescription(), docHistory.getAirbusDate(), docHistory.getAirlineDate(), docHistory.getDocumentId(), docHistory.getUserId(), docHistory.getId() });
		return docHistory;
	}
	
	/**
	 * Failures are printed and reported as false rather than thrown.
	 */
	@Override
	public boolean deleteDocumentHistory(String id) {
		boolean result = true;
		try {
			this.getJdbcTemplate().update("DELETE FROM fosp_doc_history WHERE history_id=?", new Object[] { id });
		}
		catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	/**
	 * Reads the version with getInt, so a NULL version column becomes 0.
	 */
	@Override
	public DocumentHistory getDocumentHistory(String id) throws DAOException {
		String queryStr = "SELECT history_id, history_version, history_description, history_airbus_date, history_airline_date, history_document_id, history_user_id FROM fosp_doc_history "
				+ "WHERE history_id = ?";

		List<DocumentHistory> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentHistory>() {
					public DocumentHistory mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentHistory docHistory = new DocumentHistory();

						docHistory.setId(rs.getString(1));
						docHistory.setVersion(rs.getInt(2));
						docHistory.setDescription(rs.getString(3));
						docHistory.setAirbusDate(rs.getTimestamp(4));
						docHistory.setAirlineDate(rs.getTimestamp(5));
						docHistory.setDocumentId(rs.getString(6));
						docHistory.setUserId(rs.getString(7));

						return docHistory;
					}
				}, id);

		if (docs.size() == 1) {
			return docs.get(0);
		}

		return null;
	}	
	
	/**
	 * Returns every version of the document in ascending version order, oldest first; empty when
	 * the document has no history.
	 */
	@Override
	public List<DocumentHistory> getHistoryFromDocument(String documentId)
			throws DAOException {
		
		String queryStr = "SELECT history_id, history_version, history_description, history_airbus_date, history_airline_date, history_document_id, history_user_id FROM fosp_doc_history "
						+ "WHERE history_document_id = ? order by history_version";

		List<DocumentHistory> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentHistory>() {
					public DocumentHistory mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentHistory docHistory = new DocumentHistory();
						
						docHistory.setId(rs.getString(1));
						docHistory.setVersion(rs.getInt(2));
						docHistory.setDescription(rs.getString(3));
						docHistory.setAirbusDate(rs.getTimestamp(4));
						docHistory.setAirlineDate(rs.getTimestamp(5));
						docHistory.setDocumentId(rs.getString(6));
						docHistory.setUserId(rs.getString(7));

						return docHistory;
					}
				}, documentId);

		return docs;
	}
	
	// Get data for 1 document in multimedia library
	@Override
	public DocumentMultimediaLibrary getDocumentMultimediaLibrary(
			String id) throws DAOException {

		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_object_id FROM fosp_ext_doc "
						+ "WHERE doc_id = ?";

		// Reads only the fields needed for one library entry, without history; the row passes
		// through its own DbUtils helper before being returned.
		List<DocumentMultimediaLibrary> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentMultimediaLibrary>() {
					public DocumentMultimediaLibrary mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentMultimediaLibrary doc = new DocumentMultimediaLibrary();

						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setBinaryObjectId(rs.getString(5));

						doc = DbUtils.putEmptyStringsInDocumentMultimediaLibrary(doc);
						return doc;
					}
				}, id);

		if (docs.size() == 1) {
			return docs.get(0);
		}

		return null;
	}

	// Get data for all documents in multimedia library
	@Override
	public List<DocumentMultimediaLibrary> getAllDocumentsMultimediaLibraryByProduct(
			String productId) throws DAOException {

		// Same latest-version join as getAllDocumentEditorInProduct, so documents without history
		// or without a known user are left out. Several selected history columns are fetched but
		// not read by the mapper below.
		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_object_id, history_id, history_version, " +
						"history_description, history_airbus_date, history_airline_date, " +
						"history_document_id, history_user_id, usr_login, usr_full_name " +
						"FROM fosp_ext_doc, fosp_doc_history, fosp_user "+
						"WHERE doc_prod_id = ? AND history_document_id = doc_id AND history_version = " +
						"(SELECT MAX(history_version) FROM fosp_doc_history "+
						"WHERE history_document_id = doc_id) AND history_user_id = usr_id";

		List<DocumentMultimediaLibrary> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentMultimediaLibrary>() {
					public DocumentMultimediaLibrary mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentMultimediaLibrary doc = new DocumentMultimediaLibrary();

						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setBinaryObjectId(rs.getString(5));
						// Column 14 is the user's full name, taken as the last author.
						doc.setLastAuthor(rs.getString(14));					
						doc.setVersion(rs.getLong(7));
						// The date's column decides the origin: the Airbus date sets origin
						// Airbus, otherwise a non-null airline date sets Operator; with both NULL
						// neither date nor origin is set.
						if(rs.getTimestamp(9)!=null){
							doc.setLastDate(rs.getTimestamp(9));
							doc.setOrigin("Airbus");
						}
						else if(rs.getTimestamp(10)!=null){
							doc.setLastDate(rs.getTimestamp(10));
							doc.setOrigin("Operator");
						}				

						doc = DbUtils.putEmptyStringsInDocumentMultimediaLibrary(doc);
						return doc;
					}
				}, productId);

		return docs;
	}
	
	// Get all external document data details for 1 product
	@Override
	public List<ExternalDocument> getAllExternalDocumentsByProduct(
			String productId) throws DAOException {

		// The history and user tables serve only as a filter here: a document is returned only if
		// it has a latest history version whose user exists. Column order differs from the other
		// document queries, with the object id fifth.
		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_object_id, doc_location, doc_companion_path, doc_companion_id, doc_prod_id " +
						"FROM fosp_ext_doc, fosp_doc_history, fosp_user "+
						"WHERE doc_prod_id = ? AND history_document_id = doc_id AND history_version = " +
						"(SELECT MAX(history_version) FROM fosp_doc_history "+
						"WHERE history_document_id = doc_id) AND history_user_id = usr_id";

		List<ExternalDocument> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<ExternalDocument>() {
					public ExternalDocument mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						ExternalDocument doc = new ExternalDocument();

						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setBinaryObjectId(rs.getString(5));
						doc.setLocation(rs.getString(6));
						doc.setCompanionPath(rs.getString(7));
						doc.setCompanionId(rs.getString(8));	
						doc.setProductId(rs.getString(9));

						doc = DbUtils.putEmptyStringsInExternalDocument(doc);
						return doc;
					}
				}, productId);

		return docs;
	}
	
	// Get the last version of document history
	@Override
	public DocumentHistory getLastDocumentHistory(String documentId)
			throws DAOException {
		
		// documentId is bound twice, for the outer match and for the MAX subquery. A document with
		// no history gives null, and so do two rows tied at the top version.
		String queryStr = "SELECT history_id, history_version, history_description, history_airbus_date, history_airline_date, history_document_id, history_user_id FROM fosp_doc_history "
						+ "WHERE history_document_id = ? AND history_version = (SELECT MAX(history_version) FROM fosp_doc_history WHERE history_document_id = ?)";

		List<DocumentHistory> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentHistory>() {
					public DocumentHistory mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentHistory docHistory = new DocumentHistory();

						docHistory.setId(rs.getString(1));
						docHistory.setVersion(rs.getInt(2));
						docHistory.setDescription(rs.getString(3));
						docHistory.setAirbusDate(rs.getTimestamp(4));
						docHistory.setAirlineDate(rs.getTimestamp(5));
						docHistory.setDocumentId(rs.getString(6));
						docHistory.setUserId(rs.getString(7));

						return docHistory;
					}
				}, documentId, documentId);

		if (docs.size() == 1) {
			return docs.get(0);
		}

		return null;
	}	
	
	/**
	 * Same query as getDocumentMultimediaLibrary, mapped into the details type and passed through
	 * that type's DbUtils helper.
	 */
	@Override
	public DocumentMultimediaLibraryDetails getDocumentMultimediaLibraryDetails(
			String docId) throws DAOException {
		String queryStr = "SELECT doc_id, doc_title, doc_filename, doc_type, doc_object_id FROM fosp_ext_doc "
						+ "WHERE doc_id = ?";

		List<DocumentMultimediaLibraryDetails> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<DocumentMultimediaLibraryDetails>() {
					public DocumentMultimediaLibraryDetails mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						DocumentMultimediaLibraryDetails doc = new DocumentMultimediaLibraryDetails();

						doc.setId(rs.getString(1));
						doc.setTitle(rs.getString(2));
						doc.setFileName(rs.getString(3));
						doc.setMimeType(rs.getString(4));
						doc.setBinaryObjectId(rs.getString(5));

						doc = DbUtils.putEmptyStringsInDocumentMultimediaLibraryDetails(doc);
						return doc;
					}
				}, docId);

		if (docs.size() == 1) {
			return docs.get(0);
		}

		return null;
	}	
	
	@Override
	public List<ExternalDocument> getCompanionsInProductByLocation(
			String productId) throws DAOException {

		// Keeps only documents with both a companion path and a companion id. Only the id and
		// those two fields are set on each result, and no DbUtils helper runs, so the other fields
		// keep their defaults.
		String queryStr = "SELECT doc_id, doc_companion_path, doc_companion_id FROM fosp_ext_doc " +
						"WHERE doc_prod_id = ? AND doc_companion_path IS NOT NULL AND doc_companion_id IS NOT NULL";

		List<ExternalDocument> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<ExternalDocument>() {
					public ExternalDocument mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						ExternalDocument doc = new ExternalDocument();

						doc.setId(rs.getString(1));
						doc.setCompanionPath(rs.getString(2));
						doc.setCompanionId(rs.getString(3));

						return doc;
					}
				}, productId);

		return docs;
	}
	
	// Check if the external document or image is used in any solution
	@Override
	public List<String> getSolutionsContainingExternalDocument(String location, String externalDocumentFilename, String productId)
			throws DAOException
	{
		// Solutions are matched by searching their XML, case-insensitively, for href followed
		// later by the location and then the file name. DISTINCT returns each matching product
		// element identifier once.
		String queryStr = "SELECT DISTINCT pe_identifier FROM fosp_ext_doc, fosp_solution, fosp_product_element " +
							"WHERE pe_prd_id=? AND lower(sol_xml) LIKE lower(?) AND pe_id=sol_id";
		
		
		List<String> docs = this.getJdbcTemplate().query(queryStr,
				new RowMapper<String>() {
					public String mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						return rs.getString(1);	
					}
				}, productId, "%href%" + location + "%" + externalDocumentFilename + "%");
		
		return docs;
	}

}
