/*
 * Stores and reads marks (annotations and bookmarks) for publications, together with their
 * anchors, the documents holding those anchors, restriction values and a per-publication mark
 * timestamp. Most public methods get a connection from DbMiscServices, may lock the mark tables,
 * run named queries, commit, and roll back on SQLException or QueryNotFoundException. Overloads
 * that take a Connection run inside the caller's transaction and never commit. Reads map each row
 * to a MarkInfo by one shared column layout, then fetch that mark's restriction values with a
 * second query. A cached list of publications with marks is loaded on first use and resynced after
 * writes, firing a change event on each transition.
 */
package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.common.util.date.GMTRevDateUtils;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AnnotationAttachmentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.dbservices.dbmisc.DbResultSet;
import com.briviza.ics.exception.DBOperationDeniedException;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.mark.ICSMarkInformationManager;
import com.briviza.ics.mark.transfo.MarkInfoTransfo;
import com.briviza.ics.update.utils.MarksUpdateReport;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Singleton whose only mutable state is the cache of publications known to have marks. getInstance
 * creates the instance and loads that cache from the database. close drops the instance, so the
 * next getInstance builds a fresh one and reloads. After loading, only
 * checkPublicationHasMarkFireEvent adds to or removes from the cache.
 */
public final class DbMarkServices {

  private final Logger logger = Logger.getLogger(DbMarkServices.class);
  /**
   * These names, with ITERATOR below, are the variable names given to each PublicationIdentifier
   * rebuilt from a database row in initListPublicationWithMarks.
   */
  private static final String SERVICE_VARSTR = "service";
  private static final String CUSTOM_VARSTR = "cus";
  private static final String DATE_VARSTR = "rev-date";
  private static final String MODEL_VARSTR = "model";
  private static final String ITERATOR = "version-iterator";
  /**
   * Created lazily by getInstance; null before the first call and again after close.
   */
  private static DbMarkServices dbMarkServices = null;
  /**
   * Single-letter codes stored in the mark type column. Every reader maps "A" to ANNOTATION and
   * any other stored value to BOOKMARK.
   */
  private static final String MARK_ANNOTATION_TYPE_STR = "A";
  private static final String MARK_BOOKMARK_TYPE_STR = "B";
  /**
   * Values stored in the anchor's document, TOC and blob flag columns. Readers compare only
   * against "T", so any other value counts as false.
   */
  private static final String TRUE_STR = "T";
  private static final String FALSE_STR = "F";
  /**
   * Publications this instance believes have at least one mark. It is compared with a fresh
   * database check after writes to decide whether a mark-existence event must fire.
   */
  private List<PublicationIdentifier> listPublicationWithMarks;
  /**
   * Largest number of anchor identifiers placed in one OR clause when removeAnchorList splits a
   * long list into chunks.
   */
  private static final int DELETE_ANCHOR_SUBLIST_SIZE = 100;

  /**
   * Private so that instances come only from getInstance.
   */
  private DbMarkServices() {
  }

  /**
   * Forgets the singleton; the cached publication list goes with it and is reloaded from the
   * database by the next getInstance.
   */
  public static void close() {
    DbMarkServices.dbMarkServices = null;
  }

  /**
   * Synchronized so concurrent first calls create and load only one instance.
   */
  public static synchronized DbMarkServices getInstance() throws SQLException, QueryNotFoundException {
    if (dbMarkServices == null) {
      dbMarkServices = new DbMarkServices();
      // The cache is loaded before the instance is returned, so the first caller already sees the
      // publications that have marks in the database.
      dbMarkServices.initListPublicationWithMarks();
    }
    return dbMarkServices;
  }

  /**
   * Inserts one mark in a single transaction. It finds or creates the anchor row and, for node
   * anchors, the document row. It then rejects a duplicate mark, inserts the mark and its
   * restriction values, and resyncs the has-marks cache before committing. Errors 294, 295 and 296
   * are raised as DBOperationFailedException for a missing anchor id, an existing mark and a
   * failed mark insert.
   */
  public void addMarkInfo(final MarkInfo markInfo) throws SQLException, DBOperationFailedException, ParseException,
      AnnotationAttachmentException, PublicationException, PDOMException, QueryNotFoundException {
    Connection connection = DbMiscServices.getConnection();
    try {
      // Locks the four tables written below, so the find-or-create steps for anchor and document
      // rows work on rows no concurrent writer changes midway.
      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_DOCUMENT_MARK",
          "TABLE_MARK", "TABLE_RESTRVALUES");

      DbResultSet resultSet;
      int idTableAnchor = -1;

      // Each anchor type becomes its own "T"/"F" flag. One anchor may carry several types at once,
      // for example DOCUMENT and TOC together give document "T", TOC "T", blob "F".
      String documentflag = FALSE_STR;
      if (markInfo.getMarkAnchor().getTypes().contains(MarkAnchor.Type.DOCUMENT)) {
        documentflag = TRUE_STR;
      }
      String blobflag = FALSE_STR;
      if (markInfo.getMarkAnchor().getTypes().contains(MarkAnchor.Type.BLOB)) {
        blobflag = TRUE_STR;
      }
      String tocflag = FALSE_STR;
      if (markInfo.getMarkAnchor().getTypes().contains(MarkAnchor.Type.TOC)) {
        tocflag = TRUE_STR;
      }
      // A sound mark's anchor is looked up by its anchor identifier. When no row exists, one is
      // inserted with that identifier and the document, TOC and blob flags, in the order the named
      // insert query expects.
      if (!markInfo.isMarkCorrupted()) {
        resultSet = DbMiscServices.executeSelectPrecompiled(
            connection,
            DbMiscServices.getDatabaseQueryHandler().getQuery(
                "select.add.mark.info.not.corrupted"),
            new String[] { markInfo.getMarkAnchor().getAnchorIdentifier().getIdentifier() });
        try {
          // Find-or-create: an existing row gives its id from column 1, otherwise the generated id
          // of the inserted row is used.
          if (!resultSet.next()) {
            idTableAnchor = DbMiscServices.executeInsertPrecompiledWithId(
                connection,
                DbMiscServices.getDatabaseQueryHandler().getQuery(
                    "insert.add.mark.info.not.corrupted"),
                new String[] { markInfo.getMarkAnchor().getAnchorIdentifier().getIdentifier(), documentflag, tocflag,
                    blobflag });

          } else {
            idTableAnchor = resultSet.getInt(1);

          }
        } finally {
          resultSet.close();
        }
      } else {
        // A corrupted mark is matched by its flags alone, without an identifier. Corrupted marks
        // with the same type combination therefore share one anchor row; for example every
        // corrupted document-only mark reuses the row found for ("T", "F", "F").
        resultSet = DbMiscServices.executeSelectPrecompiled(
            connection,
            DbMiscServices.getDatabaseQueryHandler().getQuery("select.add.mark.info.corrupted"),
            new String[] { documentflag, tocflag, blobflag });
        try {
          if (!resultSet.next()) {
            idTableAnchor = DbMiscServices.executeInsertPrecompiledWithId(
                connection,
                DbMiscServices.getDatabaseQueryHandler().getQuery(
                    "insert.add.mark.info.corrupted"),
                new String[] { documentflag, tocflag, blobflag });

          } else {
            idTableAnchor = resultSet.getInt(1);

          }
        } finally {
          resultSet.close();
        }
      }
      // A -1 id means no anchor row id was obtained, so the method stops with error 294 before
      // inserting any row that would refer to it.
      if (idTableAnchor == -1) {
        // anchor insertion failed
        logger.error(new LogMessage(ICSLogEventConstants.LOG_425, ICSMessageInfoRetriever.getInstance(), new Object[] { markInfo
            .getPublicationIdentifier().getIdentifier() }));
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(294,
            markInfo.getPublicationIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(294));
        throw new DBOperationFailedException(message);
      }

      // A document row is needed only for DOCUMENT or TOC anchors. Blob-only marks keep -1 here,
      // which later becomes a NULL document reference on the mark.
      int idTableDocument = -1;
      // Insert document
      if (markInfo.getMarkAnchor().getAnchorIdentifier() != null
          && (markInfo.getAnchorTypes().contains(MarkAnchor.Type.DOCUMENT) || markInfo.getAnchorTypes().contains(
              MarkAnchor.Type.TOC))) {
        // Search if document id exist
        final NodeIdentifier nodeIdentifier = (NodeIdentifier) markInfo.getMarkAnchor().getAnchorIdentifier();
        // The cast just above requires a NodeIdentifier on every DOCUMENT or TOC anchor. The
        // publication is loaded to resolve that node in its repository and read the name of the
        // document containing it; that name keys the document row.
        final PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(
            markInfo.getPublicationIdentifier());
        final Node node = NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, publicationImpl);
        final String documentNameFromNode = publicationImpl.getPdomRepository().getDocumentName(node);

        resultSet = DbMiscServices.executeSelectPrecompiled(
            connection,
            DbMiscServices.getDatabaseQueryHandler().getQuery(
                "select.add.mark.info.table.document"), new String[] { documentNameFromNode });
        final String preparedStmtInsert = DbMiscServices.getDatabaseQueryHandler().getQuery(
            "insert.add.mark.info.table.document");
        // Find-or-create on the document name: an existing row gives its id from column 1,
        // otherwise a row is inserted for the name and the generated id is kept.
        if (!resultSet.next()) {
          idTableDocument = DbMiscServices.executeInsertPrecompiledWithId(connection, preparedStmtInsert,
              new String[] { documentNameFromNode });
        } else {
          idTableDocument = resultSet.getInt(1);
        }
        resultSet.close();
      }

      // Insert MARK
      final int publicationId = DbPublicationServices.getInstance().getPublicationId(connection,
          markInfo.getPublicationIdentifier());

      // The stored type is "A" for annotations and "B" for bookmarks.
      String markType = MARK_ANNOTATION_TYPE_STR;
      if (markInfo.getMarkType().equals(Mark.MarkType.BOOKMARK)) {
        markType = MARK_BOOKMARK_TYPE_STR;
      }

      String xPath = null;
      String subPath = null;
      // The restriction name stays "" rather than null unless the restriction has a name and at
      // least one value. A restriction with no values is therefore stored with an empty name.
      String restrictionName = "";

      if (markInfo.getXPath() != null) {
        xPath = markInfo.getXPath().getPath();
      }
      if (markInfo.getSubPath() != null) {
        subPath = markInfo.getSubPath().getPath();
      }
      if (markInfo.getRestriction() != null && markInfo.getRestriction().getName() != null
          && markInfo.getRestriction().getValues() != null && markInfo.getRestriction().getValues().size() > 0) {
        restrictionName = markInfo.getRestriction().getName();
      }
      // Verify mark doesn't exist already
      resultSet = DbMiscServices.executeSelectPrecompiled(
          connection,
          DbMiscServices.getDatabaseQueryHandler().getQuery("select.add.mark.info.table.mark"),
          markInfo.getMarkIdentifier().getIdentifier(), Integer.valueOf(publicationId));
      if (resultSet.next()) {
        // mark exists
        logger.error(new LogMessage(ICSLogEventConstants.LOG_426, ICSMessageInfoRetriever.getInstance(), new Object[] {
            markInfo.getMarkIdentifier().getIdentifier(), markInfo.getPublicationIdentifier().getIdentifier() }));
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(295,
            markInfo.getMarkIdentifier().getIdentifier(), markInfo.getPublicationIdentifier().getIdentifier()),
            MessageFactory.getInstance().getErrorSolution(295));
        resultSet.close();
        throw new DBOperationFailedException(message);
      }
      // else continue
      resultSet.close();

      int resultid = -1;

      final List<Object> variableSet = new ArrayList<Object>();

      final String preparedStmtInsert = DbMiscServices.getDatabaseQueryHandler().getQuery(
          "insert.add.mark.info.table.mark");

      // The fourteen values must follow the placeholders of the named insert in this order:
      // identifier, title, description, type code, creation time, author, restriction name, xpath,
      // subpath, publication id, context, anchor id, document id, consultation link XML.
      variableSet.add(markInfo.getMarkIdentifier().getIdentifier());
      variableSet.add(markInfo.getMarkTitle());
      variableSet.add(markInfo.getDescription());
      variableSet.add(markType);
      // The creation date is stored as epoch milliseconds; readers rebuild it with getLong and new
      // Date.
      variableSet.add(Long.valueOf(markInfo.getCreationDate().getTime()));
      variableSet.add(markInfo.getAuthor());
      variableSet.add(restrictionName);
      variableSet.add(xPath);
      variableSet.add(subPath);
      variableSet.add(Integer.valueOf(publicationId));
      variableSet.add(markInfo.getContextID());
      // A negative id is bound as SQL NULL. For a blob-only anchor the document id is still -1 at
      // this point, so its document reference is NULL.
      if (idTableAnchor > -1) {
        variableSet.add(Integer.valueOf(idTableAnchor));
      } else {
        variableSet.add(null);
      }
      if (idTableDocument > -1) {
        variableSet.add(Integer.valueOf(idTableDocument));
      } else {
        variableSet.add(null);
      }
      if (markInfo.getConsultationLink() != null) {
        variableSet.add(markInfo.getConsultationLink().getXmlContent());
      } else {
        variableSet.add(null);
      }
      // resultid is the new mark's database id. It becomes the foreign key of each restriction
      // value inserted below.
      resultid = DbMiscServices.executeInsertPrecompiledWithId(connection, preparedStmtInsert, variableSet.toArray());

      if (resultid == -1) {
        // mark insertion failed
        logger.error(new LogMessage(ICSLogEventConstants.LOG_425, ICSMessageInfoRetriever.getInstance(), new Object[] { markInfo
            .getPublicationIdentifier().getIdentifier() }));
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(296,
            markInfo.getPublicationIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(296));
        throw new DBOperationFailedException(message);
      }
      // else continue

      // Insert Restriction values
      if (markInfo.getRestriction() != null) {
        // Each value gets its own row linked to the new mark's id. A restriction with an empty
        // value list inserts nothing.
        for (final String restrictionValue : markInfo.getRestriction().getValues()) {

          DbMiscServices.executeInsertPrecompiledWithId(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
              "insert.add.mark.info.table.restr"), new Object[] { restrictionValue, Integer.valueOf(resultid) });
        }
      }

      // notify if the publication's "has marks" state changed
      checkPublicationHasMarkFireEvent(connection, markInfo.getPublicationIdentifier());

      // Commit comes last, so an exception at any earlier step leaves the anchor, document, mark
      // and value rows uncommitted.
      connection.commit();

    } catch (final SQLException e) {
      // Undoes the partial inserts of this transaction and rethrows the same exception.
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      // Runs after both commit and rollback, so the connection is handed back on every path.
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Publishes a change of the publication's MARKS property from oldvalue to newvalue. This happens
   * only when ICSSessionManager returns a session; without one, no event fires and the mark
   * information manager is not updated.
   */
  public void fireMarkExistsChanged(final boolean oldvalue, final boolean newvalue, final PublicationIdentifier publicationIdentifier) {
    final Session session = ICSSessionManager.getSession();

    if (session != null) {
      // The cast to AdministrationFactoryImpl gives access to the publication manager
      // implementation that fires the property event.
      final AdministrationFactoryImpl adminFactory = (AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
          .getAdministrationFactory(session);
      adminFactory.getPublicationManagerImpl().fireChangedPublicationProperty(publicationIdentifier,
          PublicationStatusListener.UpdatedProperty.Property.MARKS, oldvalue, newvalue);
      // The manager's has-mark flag is updated only for a publication that getPublicationNoFail
      // returns; for any other publication the event still fires, but the flag is left alone.
      if (ServiceFactoryImpl.getInstance().getPublicationNoFail(publicationIdentifier) != null) {
        ICSMarkInformationManager.getInstance().setPublicationHasMark(publicationIdentifier, newvalue);
      }

    }

  }

  /**
   * Lists every anchor row; the query takes no publication parameter. Each row becomes a
   * MarkAnchor whose path is null.
   */
  public List<MarkAnchor> getAllAnchor() throws SQLException, QueryNotFoundException {
    final List<MarkAnchor> listOfMarkAnchor = new ArrayList<MarkAnchor>();

    final Connection connection = DbMiscServices.getConnection();
    try {
      final DbResultSet resultSet = DbMiscServices
          .executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
              "select.get.all.anchor"));
      // Manage Result set
      while (resultSet.next()) {
        // Columns are 1 computed id, 2 document flag, 3 TOC flag and 4 blob flag.
        String computedId;
        final List<MarkAnchor.Type> types = new ArrayList<MarkAnchor.Type>();
        if (resultSet.getString(2).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.DOCUMENT);
        }
        if (resultSet.getString(3).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.TOC);
        }
        if (resultSet.getString(4).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.BLOB);
        }

        AnchorIdentifier anchorIdentifier = null;
        computedId = resultSet.getString(1);
        // A blob flag overrides the node identifier, and with no flag set the identifier stays
        // null. For example, flags ("T", "F", "T") give types [DOCUMENT, BLOB] with a
        // BlobIdentifier.
        if (types.contains(MarkAnchor.Type.DOCUMENT) || types.contains(MarkAnchor.Type.TOC)) {
          anchorIdentifier = new NodeIdentifier(computedId);
        }
        if (types.contains(MarkAnchor.Type.BLOB)) {
          anchorIdentifier = new BlobIdentifier(computedId);
        }
        final MarkAnchor markAnchor = new MarkAnchor(types, anchorIdentifier, null);

        listOfMarkAnchor.add(markAnchor);
      }
      resultSet.close();
      // Commits the read transaction before the connection is released.
      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listOfMarkAnchor;
  }

  /**
   * Reads the marks of a publication that the named query returns as corrupted, narrowed by the
   * caller's restrictions. Each result carries its stored message and is flagged as corrupted.
   */
  public List<MarkInfo> getAllCorruptedMarkInfos(final PublicationIdentifier publicationIdentifier,
      final List<Restriction> restrictions) throws SQLException, ParseException, QueryNotFoundException {

    final List<MarkInfo> listMarkInfo = new ArrayList<MarkInfo>();

    final Connection connection = DbMiscServices.getConnection();
    try {
      DbResultSet resultSet = null;
      Mark.MarkType markType;
      Restriction restriction;
      String markTitle, author, description, linkAsXML;
      Date createdDate;
      MarkIdentifier markIdentifier;
      XPath xPath, subXPath;
      Link consultationLink;
      String context;
      int idMarkTable = -1;
      String restrictionName, message;
      List<MarkAnchor.Type> types;
      List<String> values;
      AnchorIdentifier anchorIdentifier;
      String computedID, pathInfo, subPathInfo;

      // DbPublicationId supplies the publication's variables as query parameters. They come first
      // in variableSet, ahead of any parameters the appended fragment adds.
      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      // Search MARK
      final StringBuilder restrictionQueryPart = new StringBuilder();
      final List<Object> variableSet = dbPublicationId.exportVariablesToList();
      // With restrictions, a mark is kept when the first subquery finds no restriction-value rows
      // at all, or when the second finds at least one matching row. A row matches when the mark's
      // restriction name is blank or null, or when one of its values equals one of the caller's
      // (name, value) pairs. Null or empty restrictions leave the fragment empty, so no
      // restriction filter applies.
      if (restrictions != null && !restrictions.isEmpty()) {

        // Define the condition part of the query to deal with restrictions
        // Return 0 also if the restriction is null or '' of the mark or the restriction of the user is null or ''.
        restrictionQueryPart.append(" AND ((SELECT COUNT(*) ");
        restrictionQueryPart.append("FROM TABLE_RESTRVALUES, TABLE_MARK ");
        restrictionQueryPart.append("WHERE TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID)=0 ");
        restrictionQueryPart.append("OR ");
        restrictionQueryPart.append("(SELECT COUNT(*) FROM TABLE_RESTRVALUES ");
        restrictionQueryPart.append("WHERE ");
        restrictionQueryPart
            .append("(TABLE_MARK.RESTRNAME = '' OR TABLE_MARK.RESTRNAME IS NULL) OR (");
        restrictionQueryPart.append("TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID");

        // Worked example: a single restriction country with values FR and DE. The first pair
        // appends " AND ( TABLE_MARK.RESTRNAME = ? AND TABLE_RESTRVALUES.RESTR_VALUE=? )" and
        // binds country, FR. The second appends the " OR ( ... )" form and binds country, DE, so
        // the parameters stay in placeholder order.
        for (int restrIndex = 0; restrIndex < restrictions.size(); restrIndex++) {
          restriction = restrictions.get(restrIndex);
          for (int valuesIndex = 0; valuesIndex < restriction.getValues().size(); valuesIndex++) {
            final String value = restriction.getValues().get(valuesIndex);
            if (restrIndex == 0 && valuesIndex == 0) {
              restrictionQueryPart.append(" AND ( TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restriction.getName());
              variableSet.add(value);

            } else {
              restrictionQueryPart.append(" OR ( TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID AND TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restriction.getName());
              variableSet.add(value);

            }
          }
        }
        // Closes the inner condition, the value-count subquery and the outer AND group; the mark
        // passes only when that count is above zero.
        restrictionQueryPart.append("))>0)");
      }

      resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.get.all.corrupted.mark.infos", restrictionQueryPart.toString()),
          variableSet.toArray());

      // Row layout: 1 mark identifier, 2 title, 3 type code, 4 creation millis, 5 description, 6
      // author, 7 consultation link XML, 8 xpath, 9 subpath, 10 anchor id, 11–13 document/TOC/blob
      // flags, 14 mark database id, 15 message, 16 context.
      while (resultSet.next()) {
        markIdentifier = new MarkIdentifier(resultSet.getString(1));
        types = new ArrayList<MarkAnchor.Type>();
        if (resultSet.getString(11).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.DOCUMENT);
        }
        if (resultSet.getString(12).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.TOC);
        }
        if (resultSet.getString(13).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.BLOB);
        }

        computedID = resultSet.getString(10);
        anchorIdentifier = null;
        if (types.contains(MarkAnchor.Type.DOCUMENT) || types.contains(MarkAnchor.Type.TOC)) {
          anchorIdentifier = new NodeIdentifier(computedID);
        }
        if (types.contains(MarkAnchor.Type.BLOB)) {
          anchorIdentifier = new BlobIdentifier(computedID);
        }
        // A null, empty or literal "null" path becomes "". The anchor path is then xpath followed
        // by subpath; for example "/a/b" with a NULL subpath gives "/a/b".
        pathInfo = resultSet.getString(8); // XPATH
        if (pathInfo == null || pathInfo.isEmpty() || "null".equals(pathInfo)) {
          pathInfo = "";
        }
        subPathInfo = resultSet.getString(9); // SUBPATH
        if (subPathInfo == null || subPathInfo.isEmpty() || "null".equals(subPathInfo)) {
          subPathInfo = "";
        }

        final MarkAnchor markAnchor = new MarkAnchor(types, anchorIdentifier, new XPath(pathInfo + subPathInfo));

        if (resultSet.getString(3).equals(MARK_ANNOTATION_TYPE_STR)) {
          markType = Mark.MarkType.ANNOTATION;
        } else {
          markType = Mark.MarkType.BOOKMARK;
        }
        markTitle = resultSet.getString(2);
        author = resultSet.getString(6);
        createdDate = new Date(resultSet.getLong(4));
        description = resultSet.getString(5);
        xPath = new XPath(pathInfo);
        subXPath = new XPath(subPathInfo);

        idMarkTable = resultSet.getInt(14);
        // An empty message is turned into null; a NULL column also stays null.
        message = resultSet.getString(15);
        if (message != null && message.length() == 0) {
          message = null;
        }

        context = resultSet.getString(16);
        linkAsXML = resultSet.getString(7);
        // A Link is built only from non-empty XML; otherwise the mark has no consultation link.
        if (StringUtils.isNotEmpty(linkAsXML)) {
          consultationLink = new Link(linkAsXML);
        } else {
          consultationLink = null;
        }
        // Search RESTRVALUES
        values = new ArrayList<String>();
        restrictionName = null;
        // Restriction values are fetched per mark by its database id. Column 1 of the first row
        // gives the name, and column 2 of every row gives one value. With no rows the restriction
        // is null.
        final DbResultSet restrResultSet = DbMiscServices.executeSelectPrecompiled(connection,
            DbMiscServices.getDatabaseQueryHandler().getQuery(
                "select.get.all.corrupted.mark.infos.restr"), Integer.valueOf(idMarkTable));
        // Manage Result set

        while (restrResultSet.next()) {
          if (restrictionName == null) {
            restrictionName = restrResultSet.getString(1);
          }
          values.add(restrResultSet.getString(2));
        }

        restrResultSet.close();
        if (restrictionName != null) {
          restriction = new Restriction(restrictionName, values);
        } else {
          restriction = null;
        }
        final MarkInfo markInfo = new MarkInfo(markIdentifier, publicationIdentifier, xPath, subXPath, createdDate, description,
            author, markType, markTitle, restriction, markAnchor, types, context, consultationLink);
        markInfo.setMessage(message);
        // Every MarkInfo returned by this method is marked as corrupted.
        markInfo.setMarkCorrupted(true);
        listMarkInfo.add(markInfo);
      }
      resultSet.close();

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listMarkInfo;
  }

  /**
   * Reads a publication's marks, optionally narrowed by mark type, creation period and
   * restrictions. Each filter is an SQL condition appended after the publication variables, in
   * that order, with its parameters added in the same order.
   */
  public List<MarkInfo> getAllMarkInfos(final PublicationIdentifier publicationIdentifier, final List<Restriction> restrictions,
      final Mark.MarkType markTypeRequested, final Period period) throws SQLException, ParseException, QueryNotFoundException {

    final List<MarkInfo> listMarkInfo = new ArrayList<MarkInfo>();
    final Connection connection = DbMiscServices.getConnection();
    try {
      DbResultSet resultSet = null;
      int idMarkTable = -1;

      MarkAnchor markAnchor;
      Mark.MarkType markType;
      Restriction restriction;
      String markTitle, author, description, linkAsXML;
      Date createdDate;
      MarkIdentifier markIdentifier;
      XPath xPath, subXPath;
      String context;
      String restrictionName;
      Link consultationLink;
      String computedID;
      AnchorIdentifier anchorIdentifier;
      List<MarkAnchor.Type> types;
      String pathInfo, subPathInfo;

      DbResultSet restrResultSet;
      List<String> values;

      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      // Search MARK
      final StringBuilder restrictionQueryPart = new StringBuilder();
      final List<Object> variableSet = dbPublicationId.exportVariablesToList();

      // For example, BOOKMARK appends " AND TABLE_MARK.MARKTYPE=? " and binds "B". A null
      // requested type adds no condition, so both types are returned.
      if (markTypeRequested != null) {
        final StringBuilder restrictionMarkTypePart = new StringBuilder();
        String markTypeMark = MARK_ANNOTATION_TYPE_STR;
        if (markTypeRequested.equals(Mark.MarkType.BOOKMARK)) {
          markTypeMark = MARK_BOOKMARK_TYPE_STR;
        }
        restrictionMarkTypePart.append(" AND TABLE_MARK.MARKTYPE=? ");
        variableSet.add(markTypeMark);
        restrictionQueryPart.append(restrictionMarkTypePart.toString());
      }

      // Both bounds are inclusive and compared as epoch milliseconds. Either may be null; a start
      // date alone returns marks created at or after it.
      if (period != null) {
        if (period.getStartDate() != null) {
          restrictionQueryPart.append(" AND TABLE_MARK.CREATDATE >= ? ");
          variableSet.add(Long.valueOf(period.getStartDate().getTime()));
        }
        if (period.getEndDate() != null) {
          restrictionQueryPart.append(" AND TABLE_MARK.CREATDATE <= ? ");
          variableSet.add(Long.valueOf(period.getEndDate().getTime()));
        }
      }

      // Unlike the other readers, this form tests for a blank or null restriction name directly on
      // the outer mark row. It also wraps all (name, value) pairs in one " AND ( ... )" group
      // inside the value subquery.
      if (restrictions != null && !restrictions.isEmpty()) {

        // Define the condition part of the query to deal with restrictions
        // Return 0 also if the restriction is null or '' of the mark or the restriction of the user is null or ''.
        restrictionQueryPart.append(" AND ((SELECT COUNT(*) ");
        restrictionQueryPart.append(" FROM TABLE_RESTRVALUES, TABLE_MARK ");
        restrictionQueryPart.append(" WHERE TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID)=0 ");
        restrictionQueryPart.append(" OR");
        restrictionQueryPart.append(" TABLE_MARK.RESTRNAME = '' ");
        restrictionQueryPart.append(" OR");
        restrictionQueryPart.append(" TABLE_MARK.RESTRNAME IS NULL ");

        restrictionQueryPart.append("OR (SELECT COUNT(*) FROM TABLE_RESTRVALUES ");
        restrictionQueryPart.append("WHERE TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID");
        restrictionQueryPart.append(" AND (");
        // The first pair has no OR, and each later pair starts with OR. Restrictions [country: FR]
        // and [role: editor] thus give "( ... ) OR ( ... )" with parameters country, FR, role,
        // editor.
        for (int restrIndex = 0; restrIndex < restrictions.size(); restrIndex++) {
          final Restriction restr = restrictions.get(restrIndex);
          for (int valuesIndex = 0; valuesIndex < restr.getValues().size(); valuesIndex++) {
            final String value = restr.getValues().get(valuesIndex);
            if (restrIndex == 0 && valuesIndex == 0) {
              restrictionQueryPart.append(" ( TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            } else {
              restrictionQueryPart.append(" OR ( TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append(" AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            }
          }
        }
        restrictionQueryPart.append("))>0)");
      }

      resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.get.all.mark.infos", restrictionQueryPart.toString()), variableSet.toArray());

      // Manage Result set
      while (resultSet.next()) {
        // This query places context in column 15 and the consultation link XML in column 16;
        // column 7 is not read. Columns 1–6 and 8–14 follow the corrupted-mark layout.
        markIdentifier = new MarkIdentifier(resultSet.getString(1));
        types = new ArrayList<MarkAnchor.Type>();
        if (resultSet.getString(11).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.DOCUMENT);
        }
        if (resultSet.getString(12).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.TOC);
        }
        if (resultSet.getString(13).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.BLOB);
        }

        computedID = resultSet.getString(10);
        anchorIdentifier = null;
        if (types.contains(MarkAnchor.Type.DOCUMENT) || types.contains(MarkAnchor.Type.TOC)) {
          anchorIdentifier = new NodeIdentifier(computedID);
        }
        if (types.contains(MarkAnchor.Type.BLOB)) {
          anchorIdentifier = new BlobIdentifier(computedID);
        }
        pathInfo = resultSet.getString(8); // XPATH
        if (pathInfo == null || pathInfo.isEmpty() || "null".equals(pathInfo)) {
          pathInfo = "";
        }
        subPathInfo = resultSet.getString(9); // SUBPATH
        if (subPathInfo == null || subPathInfo.isEmpty() || "null".equals(subPathInfo)) {
          subPathInfo = "";
        }

        markAnchor = new MarkAnchor(types, anchorIdentifier, new XPath(pathInfo + subPathInfo));

        if (resultSet.getString(3).equals(MARK_ANNOTATION_TYPE_STR)) {
          markType = Mark.MarkType.ANNOTATION;
        } else {
          markType = Mark.MarkType.BOOKMARK;
        }
        markTitle = resultSet.getString(2);
        author = resultSet.getString(6);
        createdDate = new Date(resultSet.getLong(4));
        description = resultSet.getString(5);
        xPath = new XPath(pathInfo);
        subXPath = new XPath(subPathInfo);

        idMarkTable = resultSet.getInt(14);
        context = resultSet.getString(15);

        linkAsXML = resultSet.getString(16);
        if (StringUtils.isNotEmpty(linkAsXML)) {
          consultationLink = new Link(linkAsXML);
        } else {
          consultationLink = null;
        }
        // Search RESTRVALUES
        values = new ArrayList<String>();
        restrictionName = null;
        restrResultSet = DbMiscServices.executeSelectPrecompiled(connection,
            DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.all.mark.infos.restr"),
            Integer.valueOf(idMarkTable));
        // Manage Result set
        while (restrResultSet.next()) {
          if (restrictionName == null) {
            restrictionName = restrResultSet.getString(1);
          }
          values.add(restrResultSet.getString(2));
        }
        restrResultSet.close();
        if (restrictionName != null) {
          restriction = new Restriction(restrictionName, values);
        } else {
          restriction = null;
        }
        // Restrictions act only as an SQL filter here. A mark the user may not see is left out
        // rather than raising DBOperationDeniedException.
        listMarkInfo.add(new MarkInfo(markIdentifier, publicationIdentifier, xPath, subXPath, createdDate, description, author,
            markType, markTitle, restriction, markAnchor, types, context, consultationLink));
      }
      resultSet.close();

      connection.commit();

    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listMarkInfo;
  }

  /**
   * Fills the caller's map, keyed by anchor identifier, with lightweight MarkInfoTransfo entries
   * for a publication's marks, filtered by restrictions. Lists already in the map are appended to,
   * so reusing a map adds to what it holds.
   */
  public void getAllMarksForAnchor(final PublicationIdentifier publicationIdentifier, final List<Restriction> restrictions,
      final Map<AnchorIdentifier, List<MarkInfoTransfo>> anchorMarks) throws SQLException, ParseException, QueryNotFoundException {

    final Connection connection = DbMiscServices.getConnection();
    try {
      DbResultSet resultSet = null;
      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      String anchorComputedId;
      String markId;
      String markTitle = null;
      boolean withDocument;
      boolean withToc = false;
      MarkIdentifier markIdentifier;
      Mark.MarkType type = null;
      AnchorIdentifier anchorIdentifier;

      final StringBuilder restrictionQueryPart = new StringBuilder();
      final List<Object> variableSet = dbPublicationId.exportVariablesToList();

      // Same restriction fragment shape as the corrupted-mark reader, except that the blank-name
      // test inside the value subquery checks only for an empty name.
      if (restrictions != null && !restrictions.isEmpty()) {
        // Define the condition part of the query to deal with restrictions
        // Return 0 also if the restriction is null or '' of the mark or the restriction of the user is null or ''.
        restrictionQueryPart.append(" AND ((SELECT COUNT(*) ");
        restrictionQueryPart.append("FROM TABLE_RESTRVALUES, TABLE_MARK ");
        restrictionQueryPart.append("WHERE TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID)=0 ");
        restrictionQueryPart.append("OR ");
        restrictionQueryPart.append("(SELECT COUNT(*) FROM TABLE_RESTRVALUES ");
        restrictionQueryPart.append("WHERE TABLE_MARK.RESTRNAME = '' ");
        restrictionQueryPart.append("OR ");
        restrictionQueryPart.append("(TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID ");

        for (int restrIndex = 0; restrIndex < restrictions.size(); restrIndex++) {
          final Restriction restr = restrictions.get(restrIndex);
          for (int valuesIndex = 0; valuesIndex < restr.getValues().size(); valuesIndex++) {
            final String value = restr.getValues().get(valuesIndex);
            if (restrIndex == 0 && valuesIndex == 0) {
              restrictionQueryPart.append(" AND ( TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            } else {
              restrictionQueryPart.append(" OR ( TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID AND TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            }
          }
        }
        restrictionQueryPart.append("))>0)");
      }

      resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.get.all.marks.for.anchor", restrictionQueryPart.toString()), variableSet.toArray());

      while (resultSet.next()) {
        // Columns are 1 anchor id, 2 document flag, 3 TOC flag, 5 mark identifier, 6 type code and
        // 7 title; column 4 is not read.
        anchorComputedId = resultSet.getString(1);
        markTitle = resultSet.getString(7);
        withDocument = resultSet.getString(2).equals(TRUE_STR);
        withToc = resultSet.getString(3).equals(TRUE_STR);
        markId = resultSet.getString(5);
        if (resultSet.getString(6).equals(MARK_ANNOTATION_TYPE_STR)) {
          type = Mark.MarkType.ANNOTATION;
        } else {
          type = Mark.MarkType.BOOKMARK;
        }
        resultSet.getInt(8);

        markIdentifier = new MarkIdentifier(markId);
        final MarkInfoTransfo markInfo = new MarkInfoTransfo(markIdentifier, type, markTitle);

        // anchors that are neither document nor TOC are blobs
        if (!withDocument && !withToc) {
          anchorIdentifier = new BlobIdentifier(anchorComputedId);
        } else {
          anchorIdentifier = new NodeIdentifier(anchorComputedId);
        }

        // The anchor's list is created on first sight and appended to afterwards, so entries keep
        // the result-set order.
        List<MarkInfoTransfo> listMark = anchorMarks.get(anchorIdentifier);
        if (listMark == null) {
          listMark = new ArrayList<MarkInfoTransfo>();
          anchorMarks.put(anchorIdentifier, listMark);
        }
        listMark.add(markInfo);

      }
      resultSet.close();

      connection.commit();
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Returns, per node anchor, the identifiers of a publication's marks attached to it. The result
   * can be narrowed by user restrictions and by a list of node ids.
   */
  public Map<NodeIdentifier, List<MarkIdentifier>> getAllMarksForAnchorToc(final PublicationIdentifier publicationIdentifier,
      final List<Restriction> restrictions, final List<NodeIdentifier> listNodeIds) throws SQLException, ParseException,
      QueryNotFoundException {

    final Map<NodeIdentifier, List<MarkIdentifier>> anchorMarks = new HashMap<NodeIdentifier, List<MarkIdentifier>>();
    final Connection connection = DbMiscServices.getConnection();
    try {
      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      String anchorComputedId;
      String markId;
      MarkIdentifier markIdentifier;
      NodeIdentifier nodeId;

      final List<Object> variableSet = dbPublicationId.exportVariablesToList();
      // A "T" flag parameter follows the publication variables directly, ahead of every fragment
      // parameter, to fill the named query's own placeholder.
      variableSet.add(TRUE_STR);

      // Search MARK
      final StringBuilder restrictionQueryPart = new StringBuilder();

      if (restrictions != null && !restrictions.isEmpty()) {
        // Define the condition part of the query to deal with restrictions
        // Return 0 also if the restriction is null or '' of the mark or the restriction of the user is null or ''.
        restrictionQueryPart.append(" AND ((SELECT COUNT(*) ");
        restrictionQueryPart.append("FROM TABLE_RESTRVALUES, TABLE_MARK ");
        restrictionQueryPart.append("WHERE TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID)=0 ");
        restrictionQueryPart.append("OR ");
        restrictionQueryPart.append("(SELECT COUNT(*) FROM TABLE_RESTRVALUES ");
        restrictionQueryPart.append("WHERE TABLE_MARK.RESTRNAME = '' ");
        restrictionQueryPart.append("OR ");
        restrictionQueryPart.append("(TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID ");

        for (int restrIndex = 0; restrIndex < restrictions.size(); restrIndex++) {
          final Restriction restr = restrictions.get(restrIndex);
          for (int valuesIndex = 0; valuesIndex < restr.getValues().size(); valuesIndex++) {
            final String value = restr.getValues().get(valuesIndex);
            if (restrIndex == 0 && valuesIndex == 0) {
              restrictionQueryPart.append(" AND ( TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            } else {
              restrictionQueryPart.append(" OR ( TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID AND TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            }
          }
        }
        restrictionQueryPart.append("))>0)");
      }

      // For example, [n1, n2] gives "AND ( TABLE_ANCHOR.COMPUTEDID= ? OR TABLE_ANCHOR.COMPUTEDID=
      // ? )" and binds n1, n2 after any restriction parameters. A null or empty list adds nothing,
      // so every anchor is returned.
      StringBuilder nodeIdPart = new StringBuilder();
      if (listNodeIds != null && listNodeIds.size() > 0) {
        nodeIdPart.append("AND ( TABLE_ANCHOR.COMPUTEDID= ? ");
        variableSet.add(listNodeIds.get(0).getIdentifier());
        if (listNodeIds.size() > 1) {
          for (int nodeIndex = 1; nodeIndex < listNodeIds.size(); nodeIndex++) {
            nodeIdPart.append("OR TABLE_ANCHOR.COMPUTEDID= ? ");
            variableSet.add(listNodeIds.get(nodeIndex).getIdentifier());
          }
        }
        nodeIdPart.append(")");
      }
      // The node condition goes after the restriction condition, matching the order in which their
      // parameters were added.
      restrictionQueryPart.append(nodeIdPart);

      final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler()
          .getQuery("select.get.all.marks.for.anchor.toc", restrictionQueryPart.toString()),
          variableSet.toArray());

      // Column 1 is the anchor id and column 2 the mark identifier. Marks are grouped under a
      // NodeIdentifier built from the anchor id.
      while (resultSet.next()) {
        anchorComputedId = resultSet.getString(1);
        markId = resultSet.getString(2);
        markIdentifier = new MarkIdentifier(markId);

        nodeId = new NodeIdentifier(anchorComputedId);

        List<MarkIdentifier> listMarkIds = anchorMarks.get(nodeId);
        if (listMarkIds != null) {
          listMarkIds.add(markIdentifier);
        } else {
          listMarkIds = new ArrayList<MarkIdentifier>();
          listMarkIds.add(markIdentifier);
          anchorMarks.put(nodeId, listMarkIds);
        }
      }
      resultSet.close();

      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return anchorMarks;
  }

  /**
   * For one document of a publication, returns the stored node ids that equal or descend from any
   * of the given nodes. It uses the caller's connection and does not commit.
   */
  public List<AnchorIdentifier> getChildNodeIds(final Connection connection, final PublicationIdentifier publicationIdentifier,
      final String documentName, final List<Node> nodes) throws SQLException, DBOperationFailedException, QueryNotFoundException {

    final List<AnchorIdentifier> listNodeIds = new ArrayList<AnchorIdentifier>();

    final int publicationId = DbPublicationServices.getInstance().getPublicationId(connection, publicationIdentifier);

    DbResultSet resultSet = null;
    boolean isChild;

    // The parameters are two "T" flag values, the document name and the publication's database id;
    // the named query decides which flag columns they test.
    resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "select.get.child.node.ids"), "T", "T", documentName, Integer.valueOf(publicationId));
    // Manage Result set
    String nodeId;
    Iterator<Node> iterator;
    Node node;

    isChild = false;
    // Each row's node id is tested against the nodes in order until one equals it or is its
    // ancestor. For example, with nodes [A, B] and a row id under B, A fails both tests, B passes
    // isDescendantOf, and the id is added.
    while (resultSet.next()) {
      nodeId = resultSet.getString(1);

      iterator = nodes.iterator();
      node = null;
      if (iterator.hasNext()) {
        node = iterator.next();
      }

      isChild = false;

      // The loop ends on a match, or when the node becomes null after the last node. With an empty
      // node list, node is null from the start and no id from this row is added.
      while (!isChild) {
        if (node != null) {
          if (!NodeUtils.isDescendantOf(nodeId, node)) {
            if (nodeId.equals(NodeUtils.getNodeIdentification(node))) {
              isChild = true;
            } else {
              node = null;
              if (iterator.hasNext()) {
                node = iterator.next();
              }
            }
          } else {
            isChild = true;
          }
        } else {
          break;
        }
      }

      if (isChild) {
        listNodeIds.add(new NodeIdentifier(nodeId));
      }
    }
    resultSet.close();

    return listNodeIds;
  }

  /**
   * Groups the nodes by the name of their containing document so each document is queried once.
   * All lookups then run on one connection and are committed together.
   */
  public List<AnchorIdentifier> getChildNodeIds(final PublicationIdentifier publicationIdentifier, final List<Node> nodes)
      throws SQLException, PublicationException, PDOMException, DBOperationFailedException, QueryNotFoundException {

    final List<AnchorIdentifier> listNodeIds = new ArrayList<AnchorIdentifier>();
    String documentName;
    List<Node> list;
    final Map<String, List<Node>> mapList = new HashMap<String, List<Node>>();

    final IPDOMRepository pdomRepository = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier)
        .getPdomRepository();

    for (final Node node : nodes) {

      documentName = pdomRepository.getDocumentName(node);
      list = mapList.get(documentName);
      if (list == null) {
        list = new ArrayList<Node>();
        mapList.put(documentName, list);
      }
      list.add(node);
    }

    final Connection connection = DbMiscServices.getConnection();
    try {
      // HashMap key order is unspecified, so the order of results across documents is too. Within
      // a document, results follow the query rows.
      for (final String docName : mapList.keySet()) {

        listNodeIds.addAll(getChildNodeIds(connection, publicationIdentifier, docName, mapList.get(docName)));
      }

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listNodeIds;
  }

  /**
   * Loads one mark by identifier within a publication. It checks the user's restrictions against
   * the mark's own restriction before building the result. A missing mark raises error 298; a
   * denied user gets DBOperationDeniedException.
   */
  public MarkInfo getMarkInfo(final PublicationIdentifier publicationIdentifier, final MarkIdentifier markIdentifier,
      final List<Restriction> userRestrictions) throws SQLException, DBOperationFailedException, DBOperationDeniedException,
      ParseException, QueryNotFoundException {

    MarkInfo markInfo = null;
    final Connection connection = DbMiscServices.getConnection();
    try {
      DbResultSet resultSet = null;
      Mark.MarkType markType;
      String markTitle, author, description, linkAsXML, context;
      Date createdDate;
      MarkIdentifier mId;
      XPath xPath, subXPath;
      int idMarkTable = -1;
      Link consultationLink;
      String restrictionName;
      List<MarkAnchor.Type> types;
      List<String> values;
      Restriction restriction;
      MarkAnchor markAnchor;
      AnchorIdentifier anchorIdentifier;
      String computedID, pathInfo, subPathInfo;
      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      // Search MARK
      final String sqlText = DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.get.mark.info");
      final List<Object> variableSet = new ArrayList<Object>();

      // In this query the mark identifier placeholder comes before the publication variables.
      variableSet.add(markIdentifier.getIdentifier());
      variableSet.addAll(dbPublicationId.exportVariablesToList());
      resultSet = DbMiscServices.executeSelectPrecompiled(connection, sqlText, variableSet.toArray());

      anchorIdentifier = null;
      // Manage Result set
      if (resultSet.next()) {
        mId = new MarkIdentifier(resultSet.getString(1));

        types = new ArrayList<MarkAnchor.Type>();
        if (resultSet.getString(11).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.DOCUMENT);
        }
        if (resultSet.getString(12).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.TOC);
        }
        if (resultSet.getString(13).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.BLOB);
        }

        computedID = resultSet.getString(10);
        if (types.contains(MarkAnchor.Type.DOCUMENT) || types.contains(MarkAnchor.Type.TOC)) {
          anchorIdentifier = new NodeIdentifier(computedID);
        }
        if (types.contains(MarkAnchor.Type.BLOB)) {
          anchorIdentifier = new BlobIdentifier(computedID);
        }

        pathInfo = resultSet.getString(8); // XPATH
        if (pathInfo == null || pathInfo.isEmpty() || "null".equals(pathInfo)) {
          pathInfo = "";
        }
        subPathInfo = resultSet.getString(9); // SUBPATH
        if (subPathInfo == null || subPathInfo.isEmpty() || "null".equals(subPathInfo)) {
          subPathInfo = "";
        }

        markAnchor = new MarkAnchor(types, anchorIdentifier, new XPath(pathInfo + subPathInfo));

        if (resultSet.getString(3).equals(MARK_ANNOTATION_TYPE_STR)) {
          markType = Mark.MarkType.ANNOTATION;
        } else {
          markType = Mark.MarkType.BOOKMARK;
        }
        markTitle = resultSet.getString(2);
        author = resultSet.getString(6);
        createdDate = new Date(resultSet.getLong(4));
        description = resultSet.getString(5);
        xPath = new XPath(pathInfo);
        subXPath = new XPath(subPathInfo);

        idMarkTable = resultSet.getInt(14);
        context = resultSet.getString(15);

        linkAsXML = resultSet.getString(16);
        if (StringUtils.isNotEmpty(linkAsXML)) {
          consultationLink = new Link(linkAsXML);
        } else {
          consultationLink = null;
        }
        // Search RESTRVALUES
        values = new ArrayList<String>();
        restrictionName = null;
        final DbResultSet restrResultSet = DbMiscServices.executeSelectPrecompiled(connection,
            DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.mark.info.restr"),
            Integer.valueOf(idMarkTable));
        // Manage Result set
        while (restrResultSet.next()) {
          if (restrictionName == null) {
            restrictionName = restrResultSet.getString(1);
          }
          values.add(restrResultSet.getString(2));
        }
        if (restrictionName != null) {
          restriction = new Restriction(restrictionName, values);
        } else {
          restriction = null;
        }
        restrResultSet.close();

        // check user restrictions against the mark restriction
        checkUserRestrictions(restriction, userRestrictions);

        // The restriction check just above runs before the MarkInfo is built, so a user without
        // the right gets an exception instead of the mark.
        markInfo = new MarkInfo(mId, publicationIdentifier, xPath, subXPath, createdDate, description, author, markType, markTitle,
            restriction, markAnchor, types, context, consultationLink);

      } else {
        // mark doesn't exist
        logger.error(new LogMessage(ICSLogEventConstants.LOG_428, ICSMessageInfoRetriever.getInstance(), new Object[] {
            markIdentifier.getIdentifier(), publicationIdentifier.getIdentifier() }));
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(298,
            markIdentifier.getIdentifier(), publicationIdentifier.getIdentifier()),
            MessageFactory.getInstance().getErrorSolution(298));
        throw new DBOperationFailedException(message);
      }
      resultSet.close();

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return markInfo;
  }

  /**
   * Reads the marks attached to one anchor in a publication, in the same row layout as
   * getAllMarkInfos. User restrictions only filter rows in SQL; no exception is raised for marks
   * the user may not see.
   */
  public List<MarkInfo> getMarkInfosFromAnchor(final PublicationIdentifier publicationIdentifier,
      final AnchorIdentifier anchorIdentifier, final List<Restriction> userRestrictions) throws SQLException, ParseException,
      QueryNotFoundException {

    final List<MarkInfo> listMarkInfo = new ArrayList<MarkInfo>();
    final Connection connection = DbMiscServices.getConnection();
    try {
      DbResultSet resultSet = null;
      Mark.MarkType markType;
      String markTitle, author, description, context, linkAsXML;
      Restriction restriction;
      Date createdDate;
      MarkIdentifier markIdentifier;
      XPath xPath, subXPath;
      int idMarkTable = -1;
      String restrictionName;
      Link consultationLink;
      List<MarkAnchor.Type> types;
      MarkAnchor markAnchor;
      List<String> values;
      String computedID, pathInfo, subPathInfo;
      AnchorIdentifier anchorIdentifier2;

      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      // Search MARK
      final List<Object> variableSet = new ArrayList<Object>();
      // The anchor identifier comes first, then the publication variables, then any restriction
      // parameters, matching their placeholder order.
      variableSet.add(anchorIdentifier.getIdentifier());
      variableSet.addAll(dbPublicationId.exportVariablesToList());

      final StringBuffer restrictionQueryPart = new StringBuffer();

      // Same restriction fragment shape as getAllMarksForAnchor, with an empty restriction name on
      // the mark letting every row through.
      if (userRestrictions != null && !userRestrictions.isEmpty()) {

        // Define the condition part of the query to deal with restrictions
        // Return 0 also if the restriction is null or '' of the mark or the restriction of the user is null or ''.
        restrictionQueryPart.append(" AND ((SELECT COUNT(*) ");
        restrictionQueryPart.append("FROM TABLE_RESTRVALUES, TABLE_MARK ");
        restrictionQueryPart.append("WHERE TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID)=0 ");
        restrictionQueryPart.append("OR ");
        restrictionQueryPart.append("(SELECT COUNT(*) ");
        restrictionQueryPart.append("FROM TABLE_RESTRVALUES ");
        restrictionQueryPart.append("WHERE TABLE_MARK.RESTRNAME = '' OR ");
        restrictionQueryPart.append("(TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID ");

        for (int restrIndex = 0; restrIndex < userRestrictions.size(); restrIndex++) {
          final Restriction restr = userRestrictions.get(restrIndex);
          for (int valuesIndex = 0; valuesIndex < restr.getValues().size(); valuesIndex++) {
            final String value = restr.getValues().get(valuesIndex);
            if (restrIndex == 0 && valuesIndex == 0) {
              restrictionQueryPart.append(" AND ( TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            } else {
              restrictionQueryPart.append(" OR ( TABLE_RESTRVALUES.MARK_ID_FK = TABLE_MARK.ID AND TABLE_MARK.RESTRNAME = ? ");
              restrictionQueryPart.append("AND TABLE_RESTRVALUES.RESTR_VALUE=? )");
              variableSet.add(restr.getName());
              variableSet.add(value);
            }
          }
        }
        restrictionQueryPart.append(" ))>0)");
      }
      resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.get.mark.infos.from.anchor", restrictionQueryPart.toString()),
          variableSet.toArray());

      // Manage Result set
      while (resultSet.next()) {
        // Layout as in getAllMarkInfos: context in column 15 and link XML in column 16.
        markIdentifier = new MarkIdentifier(resultSet.getString(1));
        types = new ArrayList<MarkAnchor.Type>();
        if (resultSet.getString(11).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.DOCUMENT);
        }
        if (resultSet.getString(12).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.TOC);
        }
        if (resultSet.getString(13).equals(TRUE_STR)) {
          types.add(MarkAnchor.Type.BLOB);
        }

        computedID = resultSet.getString(10);
        anchorIdentifier2 = null;
        if (types.contains(MarkAnchor.Type.DOCUMENT) || types.contains(MarkAnchor.Type.TOC)) {
          anchorIdentifier2 = new NodeIdentifier(computedID);
        }
        if (types.contains(MarkAnchor.Type.BLOB)) {
          anchorIdentifier2 = new BlobIdentifier(computedID);
        }

        pathInfo = resultSet.getString(8); // XPATH
        if (pathInfo == null || pathInfo.isEmpty() || "null".equals(pathInfo)) {
          pathInfo = "";
        }
        subPathInfo = resultSet.getString(9); // SUBPATH
        if (subPathInfo == null || subPathInfo.isEmpty() || "null".equals(subPathInfo)) {
          subPathInfo = "";
        }

        markAnchor = new MarkAnchor(types, anchorIdentifier2, new XPath(pathInfo + subPathInfo));

        if (resultSet.getString(3).equals(MARK_ANNOTATION_TYPE_STR)) {
          markType = Mark.MarkType.ANNOTATION;
        } else {
          markType = Mark.MarkType.BOOKMARK;
        }
        markTitle = resultSet.getString(2);
        author = resultSet.getString(6);
        createdDate = new Date(resultSet.getLong(4));
        description = resultSet.getString(5);
        xPath = new XPath(pathInfo);
        subXPath = new XPath(subPathInfo);

        idMarkTable = resultSet.getInt(14);
        context = resultSet.getString(15);

        // Search LINKS
        linkAsXML = resultSet.getString(16);
        if (StringUtils.isNotEmpty(linkAsXML)) {
          consultationLink = new Link(linkAsXML);
        } else {
          consultationLink = null;
        }
        // Search RESTRVALUES
        values = new ArrayList<String>();
        restrictionName = null;
        final DbResultSet restrResultSet = DbMiscServices
            .executeSelectPrecompiled(
                connection,
                DbMiscServices.getDatabaseQueryHandler().getQuery(
                    "select.get.mark.infos.from.anchor.restr"), Integer.valueOf(idMarkTable));
        // Manage Result set
        while (restrResultSet.next()) {
          if (restrictionName == null) {
            restrictionName = restrResultSet.getString(1);
          }
          values.add(restrResultSet.getString(2));
        }
        restrResultSet.close();
        if (restrictionName != null) {
          restriction = new Restriction(restrictionName, values);
        } else {
          restriction = null;
        }

        final MarkInfo markInfo = new MarkInfo(markIdentifier, publicationIdentifier, xPath, subXPath, createdDate, description,
            author, markType, markTitle, restriction, markAnchor, types, context, consultationLink);

        listMarkInfo.add(markInfo);
      }
      resultSet.close();

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listMarkInfo;
  }

  /**
   * Reads every mark attached to a named document in the caller's transaction, without committing.
   * It then resyncs the has-marks cache on that connection.
   */
  public List<MarkInfo> getMarksInfoAttachedToADocument(final PublicationIdentifier publicationIdentifier, final String documentName,
      final Connection connection) throws SQLException, ParseException, QueryNotFoundException {

    logger.debug(new LogMessage(ICSLogEventConstants.LOG_429, ICSMessageInfoRetriever.getInstance(), new Object[] { documentName,
        publicationIdentifier.getIdentifier() }));
    final List<MarkInfo> listMarkInfo = new ArrayList<MarkInfo>();

    final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

    DbResultSet resultSet = null;
    String markTitle, author, description, context, linkAsXML;
    Mark.MarkType markType;
    Date creationDate;
    MarkIdentifier mId;
    Restriction restriction;
    XPath xPath = null, subPath = null;
    String restrictionName;
    Link consultationLink;
    List<MarkAnchor.Type> markAnchorTypes;
    AnchorIdentifier anchorIdentifier;
    MarkAnchor markAnchor;
    int idMarkTable = -1;
    List<String> values;
    String pathInfo, subPathInfo;

    // Search MARK
    final String sqlText = DbMiscServices.getDatabaseQueryHandler().getQuery(
        "select.get.marks.info.attached.to.document");
    // The publication variables come first, then the document name.
    final List<Object> variableSet = dbPublicationId.exportVariablesToList();
    variableSet.add(documentName);
    resultSet = DbMiscServices.executeSelectPrecompiled(connection, sqlText, variableSet.toArray());

    // Manage Result set
    String computedId;
    while (resultSet.next()) {
      mId = new MarkIdentifier(resultSet.getString(1));

      markAnchorTypes = new ArrayList<MarkAnchor.Type>();
      if (resultSet.getString(11).equals(TRUE_STR)) {
        markAnchorTypes.add(MarkAnchor.Type.DOCUMENT);
      }
      if (resultSet.getString(12).equals(TRUE_STR)) {
        markAnchorTypes.add(MarkAnchor.Type.TOC);
      }
      if (resultSet.getString(13).equals(TRUE_STR)) {
        markAnchorTypes.add(MarkAnchor.Type.BLOB);
      }

      computedId = resultSet.getString(10);
      anchorIdentifier = null;
      if (markAnchorTypes.contains(MarkAnchor.Type.DOCUMENT) || markAnchorTypes.contains(MarkAnchor.Type.TOC)) {
        anchorIdentifier = new NodeIdentifier(computedId);
      }
      if (markAnchorTypes.contains(MarkAnchor.Type.BLOB)) {
        anchorIdentifier = new BlobIdentifier(computedId);
      }

      pathInfo = resultSet.getString(8); // XPATH
      if (pathInfo == null || pathInfo.isEmpty() || "null".equals(pathInfo)) {
        pathInfo = "";
      }
      subPathInfo = resultSet.getString(9); // SUBPATH
      if (subPathInfo == null || subPathInfo.isEmpty() || "null".equals(subPathInfo)) {
        subPathInfo = "";
      }

      markAnchor = new MarkAnchor(markAnchorTypes, anchorIdentifier, new XPath(pathInfo + subPathInfo));

      if (resultSet.getString(3).equals(MARK_ANNOTATION_TYPE_STR)) {
        markType = Mark.MarkType.ANNOTATION;
      } else {
        markType = Mark.MarkType.BOOKMARK;
      }

      // Search information for mark
      markTitle = resultSet.getString(2);
      author = resultSet.getString(6);
      creationDate = new Date(resultSet.getLong(4));
      description = resultSet.getString(5);
      // Unlike the anchor path above, these keep the raw column text. An empty or literal "null"
      // value becomes an XPath of that text, and only SQL NULL gives a null XPath.
      xPath = null;
      subPath = null;
      if (resultSet.getString(8) != null) {
        xPath = new XPath(resultSet.getString(8));
      }
      if (resultSet.getString(9) != null) {
        subPath = new XPath(resultSet.getString(9));
      }
      idMarkTable = resultSet.getInt(14);
      context = resultSet.getString(15);

      // Search LINKS
      linkAsXML = resultSet.getString(16);
      if (StringUtils.isNotEmpty(linkAsXML)) {
        consultationLink = new Link(linkAsXML);
      } else {
        consultationLink = null;
      }
      // Search RESTRVALUES
      values = new ArrayList<String>();
      restrictionName = null;
      final DbResultSet restrResultSet = DbMiscServices.executeSelectPrecompiled(connection,
          DbMiscServices.getDatabaseQueryHandler().getQuery(
              "select.get.marks.info.attached.to.document.restr"), Integer.valueOf(idMarkTable));
      // Manage Result set
      while (restrResultSet.next()) {
        if (restrictionName == null) {
          restrictionName = restrResultSet.getString(1);
        }
        values.add(restrResultSet.getString(2));
      }
      restrResultSet.close();
      if (restrictionName != null) {
        restriction = new Restriction(restrictionName, values);
      } else {
        restriction = null;
      }

      listMarkInfo.add(new MarkInfo(mId, publicationIdentifier, xPath, subPath, creationDate, description, author, markType,
          markTitle, restriction, markAnchor, markAnchorTypes, context, consultationLink));
    }

    resultSet.close();
    // Although this method only reads marks, the cache check may still fire a change event if the
    // cache and the database disagree.
    checkPublicationHasMarkFireEvent(connection, publicationIdentifier);
    return listMarkInfo;
  }

  /**
   * Returns the stored mark timestamp of a publication, or null when no row exists or the stored
   * value is 0.
   */
  public Date getTimestamp(final PublicationIdentifier publicationIdentifier) throws SQLException, DBOperationFailedException,
      QueryNotFoundException {
    DbResultSet resultSet = null;
    Date result = null;
    final Connection connection = DbMiscServices.getConnection();
    try {
      final int publicationId = DbPublicationServices.getInstance().getPublicationId(connection, publicationIdentifier);

      resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.get.timestamp.mark"), Integer.valueOf(publicationId));

      if (resultSet.next()) {

        final long time = resultSet.getLong(1);
        // A stored 0 means no timestamp, so null is returned rather than the epoch.
        if (time == 0) {
          result = null;
        } else {
          result = new Date(time);
        }
      }
      resultSet.close();
      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return result;
  }

  /**
   * Runs the private existence check in its own transaction, committing before returning the
   * answer.
   */
  public boolean isAtLeastOneMarkExists(final PublicationIdentifier publicationIdentifier) throws SQLException, ParseException,
      QueryNotFoundException {

    final Connection connection = DbMiscServices.getConnection();
    try {
      final boolean isExists = isAtLeastOneMarkExists(connection, publicationIdentifier);

      connection.commit();

      return isExists;
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Returns true if the named query returns any row. A null mark identifier leaves the fragment
   * empty, so the answer is then whether the publication has any mark that query matches.
   */
  public boolean isMarkExist(final PublicationIdentifier publicationIdentifier, final MarkIdentifier markIdentifier)
      throws SQLException, ParseException, QueryNotFoundException {

    boolean markExists;
    final Connection connection = DbMiscServices.getConnection();
    try {
      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      final List<Object> variableSet = dbPublicationId.exportVariablesToList();

      final StringBuilder restrictionQueryPart = new StringBuilder();
      if (markIdentifier != null) {
        restrictionQueryPart.append(" AND TABLE_MARK.COMPUTEDID=?");
        variableSet.add(markIdentifier.getIdentifier());
      }

      final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(connection,
          DbMiscServices.getDatabaseQueryHandler().getQuery("select.mark.exist",
              restrictionQueryPart.toString()), variableSet.toArray());
      // the mark exists if at least one row is returned
      markExists = resultSet.next();
      resultSet.close();

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return markExists;
  }

  /**
   * Resolves the publication's database id, then inserts or updates its mark timestamp and
   * commits.
   */
  public void persistTimestamp(final PublicationIdentifier publicationIdentifier, final Date lastUpdate) throws SQLException,
      DBOperationFailedException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    try {
      final DbPublicationServices dbPublicationServices = DbPublicationServices.getInstance();

      final int publicationId = dbPublicationServices.getPublicationId(connection, publicationIdentifier);
      persistTimestamp(connection, publicationId, lastUpdate);
      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }

  }

  /**
   * Writes the mark timestamp and the update-history timestamp in one transaction. An SQLException
   * or QueryNotFoundException in either write rolls back both.
   */
  public void persistTimestamps(final PublicationIdentifier publicationIdentifier, final Date lastUpdateMark,
      final Date lastUpdateHistory) throws SQLException, DBOperationFailedException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    try {
      final DbPublicationServices dbPublicationServices = DbPublicationServices.getInstance();

      final int publicationId = dbPublicationServices.getPublicationId(connection, publicationIdentifier);
      persistTimestamp(connection, publicationId, lastUpdateMark);
      DbUpdateHistoryServices.getInstance().persistTimestamp(connection, publicationId, lastUpdateHistory);
      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Removes one anchor by wrapping it in a list for removeAnchorList. It returns the mark
   * identifiers that list query found.
   */
  public List<MarkIdentifier> removeAnchor(final PublicationIdentifier publicationIdentifier,
      final AnchorIdentifier anchorIdentifier) throws SQLException, ParseException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    final List<MarkIdentifier> listMarkIdentifier = new ArrayList<MarkIdentifier>();
    try {

      final List<AnchorIdentifier> listAnchorid = new ArrayList<AnchorIdentifier>();
      listAnchorid.add(anchorIdentifier);
      listMarkIdentifier.addAll(removeAnchorList(connection, publicationIdentifier, listAnchorid));

      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listMarkIdentifier;
  }

  /**
   * Removes anchors in chunks of DELETE_ANCHOR_SUBLIST_SIZE, all in one transaction. It returns
   * the mark identifiers gathered from every chunk.
   */
  public List<MarkIdentifier> removeAnchorList(final PublicationIdentifier publicationIdentifier,
      final List<AnchorIdentifier> listAnchorid) throws SQLException, ParseException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    final List<MarkIdentifier> listMarkIdentifier = new ArrayList<MarkIdentifier>();
    try {

      int start = 0;
      int nb = DELETE_ANCHOR_SUBLIST_SIZE;
      while (start < listAnchorid.size()) {
        // Only the last, shorter chunk takes the remainder. For example, 250 anchors give chunks
        // [0,100), [100,200) and [200,250), where nb is 250 % 100 = 50; with 200 anchors this
        // branch never runs.
        if (start + DELETE_ANCHOR_SUBLIST_SIZE > listAnchorid.size()) {
          nb = listAnchorid.size() % DELETE_ANCHOR_SUBLIST_SIZE;
        }
        listMarkIdentifier.addAll(removeAnchorList(connection, publicationIdentifier, listAnchorid.subList(start, start + nb)));
        start += DELETE_ANCHOR_SUBLIST_SIZE;
      }

      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
    return listMarkIdentifier;
  }

  /**
   * Deletes one mark in the caller's transaction after checking the user may. It then removes
   * orphaned documents and anchors and resyncs the cache. A missing mark raises error 300 from
   * getDBMarkId.
   */
  public void removeMarkInfo(final Connection connection, final PublicationIdentifier publicationIdentifier,
      final MarkIdentifier markIdentifier, final List<Restriction> userRestrictions) throws SQLException,
      DBOperationFailedException, DBOperationDeniedException, ParseException, QueryNotFoundException {

    // get db mark id
    final int markDbId = getDBMarkId(connection, publicationIdentifier, markIdentifier.getIdentifier());

    // Check user restriction

    // Search RESTRVALUES
    final List<String> values = new ArrayList<String>();
    // The mark's current restriction is rebuilt from its value rows (column 1 name, column 2
    // value), so it can be checked against the user's restrictions.
    String restrictionName = null;
    final DbResultSet restrResultSet = DbMiscServices
        .executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
            "select.remove.mark.info.restr"), Integer.valueOf(markDbId));
    // Manage Result set
    while (restrResultSet.next()) {
      if (restrictionName == null) {
        restrictionName = restrResultSet.getString(1);
      }
      values.add(restrResultSet.getString(2));
    }
    restrResultSet.close();
    Restriction restriction;
    if (restrictionName != null) {
      restriction = new Restriction(restrictionName, values);
    } else {
      restriction = null;
    }
    // check user restrictions
    checkUserRestrictions(restriction, userRestrictions);

    // The mark row is deleted only after checkUserRestrictions returns; a denied user leaves the
    // mark untouched.
    DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "delete.remove.mark.info"), Integer.valueOf(markDbId));

    // Orphaned documents are removed before orphaned anchors.
    deleteUnassociatedDocument(connection);

    deleteUnassociatedAnchor(connection);

    // notify if the publication's "has marks" state changed
    checkPublicationHasMarkFireEvent(connection, publicationIdentifier);

  }

  /**
   * Locks the anchor, document and mark tables for the whole delete-and-clean-up sequence, then
   * commits.
   */
  public void removeMarkInfo(final PublicationIdentifier publicationIdentifier, final MarkIdentifier markIdentifier,
      final List<Restriction> userRestrictions) throws SQLException, DBOperationFailedException, DBOperationDeniedException,
      ParseException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    try {
      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_DOCUMENT_MARK",
          "TABLE_MARK");

      removeMarkInfo(connection, publicationIdentifier, markIdentifier, userRestrictions);
      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Deletes a list of marks in a single transaction, then removes the documents and anchors no longer used.
   * 
   * @param listMarkInfo
   *        the marks to delete
   * @throws SQLException
   * @throws DBOperationFailedException
   * @throws ParseException
   * @throws QueryNotFoundException
   */
  public void removeMarkInfos(final List<MarkInfo> listMarkInfo) throws SQLException, DBOperationFailedException, ParseException,
      QueryNotFoundException {

    final Connection connection = DbMiscServices.getConnection();
    try {

      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_DOCUMENT_MARK",
          "TABLE_MARK");

      // This private removal does not check restrictions, and it resyncs the cache per mark. A
      // publication losing its last mark therefore fires its event during the loop, while orphan
      // clean-up runs once after all deletes.
      for (final MarkInfo markInfo : listMarkInfo) {

        removeMarkInfo(connection, markInfo);
      }

      deleteUnassociatedDocument(connection);

      deleteUnassociatedAnchor(connection);

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Deletes every mark of a publication, found by its database id. It then removes orphaned
   * documents and anchors and resyncs the cache, which fires a "no marks" event if the publication
   * was listed.
   */
  public void removeMarksAndAnchors(final PublicationIdentifier publicationIdentifier) throws SQLException,
      DBOperationFailedException, ParseException, QueryNotFoundException {

    final Connection connection = DbMiscServices.getConnection();
    try {

      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_DOCUMENT_MARK",
          "TABLE_MARK");
      final DbPublicationServices dbPublicationServices = DbPublicationServices.getInstance();

      final int publicationId = dbPublicationServices.getPublicationId(connection, publicationIdentifier);

      DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "delete.remove.mark.and.anchor"), Integer.valueOf(publicationId));

      deleteUnassociatedDocument(connection);

      deleteUnassociatedAnchor(connection);

      // notify if the publication's "has marks" state changed
      checkPublicationHasMarkFireEvent(connection, publicationIdentifier);

      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /**
   * Deletes, one by one, the marks attached to a named document in a publication. Each identifier
   * goes into the updated list if its delete succeeds and into the not-updated list if it fails;
   * both lists form the returned report.
   */
  public MarksUpdateReport removeMarksInfoAttachedToADocument(final PublicationIdentifier publicationIdentifier,
      final String documentName) throws SQLException, ParseException, QueryNotFoundException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_431, ICSMessageInfoRetriever.getInstance(), new Object[] { documentName,
        publicationIdentifier.getIdentifier() }));
    final List<MarkIdentifier> updatedList = new ArrayList<MarkIdentifier>();

    final List<MarkIdentifier> notUpdatedList = new ArrayList<MarkIdentifier>();
    final Connection connection = DbMiscServices.getConnection();
    try {
      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_DOCUMENT_MARK",
          "TABLE_MARK");

      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      DbResultSet resultSet = null;
      MarkIdentifier markIdentifier;
      String markIdDB;
      final String sqlText = DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.remove.mark.info.attached.to.document");
      final List<Object> variableSet = dbPublicationId.exportVariablesToList();
      variableSet.add(documentName);
      resultSet = DbMiscServices.executeSelectPrecompiled(connection, sqlText, variableSet.toArray());
      // Manage Result set

      while (resultSet.next()) {
        // Column 1 holds the mark's database id as text and is converted with Integer.valueOf;
        // column 2 holds the mark identifier.
        markIdDB = resultSet.getString(1);
        markIdentifier = new MarkIdentifier(resultSet.getString(2));
        try {
          DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
              "delete.remove.mark.info.attached.to.document"), Integer.valueOf(markIdDB));
          updatedList.add(markIdentifier);
        } catch (final SQLException e) {
          notUpdatedList.add(markIdentifier);
        }
      }
      resultSet.close();

      deleteUnassociatedDocument(connection);

      deleteUnassociatedAnchor(connection);

      // notify if the publication's "has marks" state changed
      checkPublicationHasMarkFireEvent(connection, publicationIdentifier);

      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }

    return new MarksUpdateReport(updatedList, notUpdatedList);
  }

  /**
   * Resolves the publication's database id and runs the named reset update on its mark timestamp,
   * then commits.
   */
  public void resetTimestamp(final PublicationIdentifier publicationidentifier) throws DBOperationFailedException, SQLException,
      QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    try {

      final DbPublicationServices dbPublicationServices = DbPublicationServices.getInstance();

      final int publicationId = dbPublicationServices.getPublicationId(connection, publicationidentifier);

      logger.debug(new LogMessage(ICSLogEventConstants.LOG_432, ICSMessageInfoRetriever.getInstance(), new Object[] {
          publicationidentifier.getIdentifier(), String.valueOf(publicationId) }));

      DbMiscServices.executeUpdatePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "update.reset.timestamp.mark"), Integer.valueOf(publicationId));
      connection.commit();
    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);

    }

  }

  /**
   * Updates a mark's fields, its restriction values and optionally its anchor in one locked
   * transaction. The user's restrictions are first checked against the mark's current restriction.
   * A missing mark raises error 300; a denied user gets DBOperationDeniedException before anything
   * is written.
   */
  public void updateMarkInfo(final PublicationIdentifier publicationIdentifier, final MarkIdentifier markIdentifier,
      final String newTitle, final List<Restriction> userRestrictions, final String newAuthor, final String newDescription,
      final Restriction newRestriction, final MarkAnchor newMarkAnchor, final XPath newXPath, final XPath newSubXPath,
      final String newContext, final String newLinkAsXML) throws SQLException, DBOperationFailedException,
      DBOperationDeniedException, ParseException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    try {

      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_MARK",
          "TABLE_RESTRVALUES");

      final String markIdentifier2 = markIdentifier.getIdentifier();

      final String description = newDescription;

      final String markTitle = newTitle;
      final String author = newAuthor;

      final String context = newContext;

      // Search mark id in bdd from publication and markUUID
      final int markDbId = getDBMarkId(connection, publicationIdentifier, markIdentifier2);

      // Check user restriction

      // Search RESTRVALUES
      final List<String> values = new ArrayList<String>();
      // The restriction is rebuilt from the stored value rows, so the permission check uses the
      // mark's restriction before this update.
      String restrictionName = null;
      final DbResultSet restrResultSet = DbMiscServices
          .executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
              "select.update.mark.info"), Integer.valueOf(markDbId));
      // Manage Result set
      while (restrResultSet.next()) {
        if (restrictionName == null) {
          restrictionName = restrResultSet.getString(1);
        }
        values.add(restrResultSet.getString(2));
      }
      restrResultSet.close();
      Restriction restriction;
      if (restrictionName != null) {
        restriction = new Restriction(restrictionName, values);
      } else {
        restriction = null;
      }
      // check user restrictions
      checkUserRestrictions(restriction, userRestrictions);

      // Build the update of the mark
      final StringBuilder description1 = new StringBuilder();
      // A description clause and value are added only when a new description is given; with null
      // the clause is absent.
      final List<Object> values1 = new ArrayList<Object>();
      if (description != null) {
        description1.append("DESCRIPTION=?, ");
        values1.add(description);
      }
      // Title, author and context are always bound, whatever their value.
      values1.add(markTitle);
      values1.add(author);
      values1.add(context);

      final StringBuilder consultationLink = new StringBuilder();

      // A link clause is added only for non-empty XML; otherwise no link value is bound.
      if (StringUtils.isNotEmpty(newLinkAsXML)) {
        consultationLink.append("CONSULTATION_LINK=?, ");
        values1.add(newLinkAsXML);
      }

      final StringBuilder restriction1 = new StringBuilder();
      // The restriction name is bound only for a restriction with values. Otherwise the literal ''
      // is placed in the statement; for example, a restriction with an empty value list clears the
      // stored name.
      if (newRestriction != null && newRestriction.getValues() != null && newRestriction.getValues().size() > 0) {
        restriction1.append("?");
        values1.add(newRestriction.getName());
      } else {
        restriction1.append("''");
      }

      // The mark's database id is bound last.
      values1.add(Integer.valueOf(markDbId));

      // The three fragments are passed in this order. values1 must match the resulting placeholder
      // order: description if present, title, author, context, link if present, restriction name
      // if bound, mark id.
      final String sqlText = DbMiscServices.getDatabaseQueryHandler().getQuery("update.mark.info",
          description1.toString(), consultationLink.toString(), restriction1.toString());
      DbMiscServices.executeUpdatePrecompiled(connection, sqlText, values1.toArray());

      // Search RESTRVALUES
      final List<String> newValues = new ArrayList<String>();
      final DbResultSet newResult = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices
          .getDatabaseQueryHandler().getQuery("select.update.mark.info.restr"),
          Integer.valueOf(markDbId));
      while (newResult.next()) {
        newValues.add(newResult.getString(1));
      }
      newResult.close();

      // The stored values are synced to the new ones by difference. For example, stored [FR, DE]
      // with new [DE, IT] inserts IT and deletes FR. A new restriction with no values deletes
      // every stored value.
      if (newRestriction != null) {
        final List<String> restrictionValues = newRestriction.getValues();
        // keep just the value that not already existing in the db, then insert there
        final List<String> listToInsert = new ArrayList<String>(restrictionValues);
        listToInsert.removeAll(newValues);
        if (!listToInsert.isEmpty()) {
          for (final String newValue : listToInsert) {
            DbMiscServices.executeInsertPrecompiledWithId(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
                "insert.update.mark.info.restr"), new Object[] { newValue, Integer.valueOf(markDbId) });
          }
        }

        // keep the values existing in the db that are not in the new restrictionSet, and delete them
        final List<String> listToDelete = new ArrayList<String>(newValues);
        listToDelete.removeAll(restrictionValues);
        if (!listToDelete.isEmpty()) {
          for (final String tobeDeleted : listToDelete) {
            DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
                "delete.update.mark.info.restr"), tobeDeleted, Integer.valueOf(markDbId));
          }
        }

      } else {
        // Without a new restriction, every value row of the mark is deleted.
        DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
            "delete.update.mark.info.restr.mark.id"), Integer.valueOf(markDbId));
      }

      // The anchor and both paths change only when a new anchor is given; otherwise newXPath and
      // newSubXPath have no effect.
      if (newMarkAnchor != null) {
        updateMarkInfoAnchor(connection, publicationIdentifier, newMarkAnchor, markDbId, true, newXPath, newSubXPath);
      }

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);

    }

  }

  /**
   * Updates the anchor attached to a mark.
   * 
   * @param connection
   * @param markAnchor
   * @param markInfo
   * @param xPath
   * @param subXPath
   * @throws SQLException
   * @throws DBOperationFailedException
   * @throws ParseException
   * @throws QueryNotFoundException
   */
  public void updateMarkInfoAnchor(final Connection connection, final MarkAnchor markAnchor, final MarkInfo markInfo,
      final XPath xPath, final XPath subXPath) throws SQLException, DBOperationFailedException, ParseException,
      QueryNotFoundException {
    DbResultSet resultSet;
    final DbPublicationId dbPublicationId = new DbPublicationId(markInfo.getPublicationIdentifier());
    int selectedMarkDbId = -1;

    // The mark is found by its identifier, the identifier of its current anchor and the
    // publication variables, in that parameter order.
    final List<Object> sqlSelectOptions = new ArrayList<Object>();
    sqlSelectOptions.add(markInfo.getMarkIdentifier().getIdentifier());
    sqlSelectOptions.add(markInfo.getMarkAnchor().getAnchorIdentifier().getIdentifier());

    final String query = DbMiscServices.getDatabaseQueryHandler().getQuery(
        "select.update.mark.info.anchor");
    // Search markObject.uuid
    final List<Object> listSet = dbPublicationId.exportVariablesToList();
    sqlSelectOptions.addAll(listSet);
    resultSet = DbMiscServices.executeSelectPrecompiled(connection, query, sqlSelectOptions.toArray());
    if (resultSet.next()) {
      selectedMarkDbId = resultSet.getInt(1);
      resultSet.close();
      // The database is updated first; only then is the caller's MarkInfo given the new anchor.
      updateMarkInfoAnchor(connection, markInfo.getPublicationIdentifier(), markAnchor, selectedMarkDbId, true, xPath, subXPath);
      markInfo.setMarkAnchor(markAnchor);

    } else {
      // mark doesn't exist
      resultSet.close();
      // No matching mark with that anchor in the publication raises error 299.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_428, ICSMessageInfoRetriever.getInstance(), new Object[] {
          markInfo.getMarkIdentifier().getIdentifier(), markInfo.getPublicationIdentifier().getIdentifier() }));
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(299,
          markInfo.getMarkIdentifier().getIdentifier(), markInfo.getPublicationIdentifier().getIdentifier()),
          MessageFactory.getInstance().getErrorSolution(299));
      throw new DBOperationFailedException(message);
    }

  }

  /**
   * Runs the anchor update in its own transaction, with the anchor and mark tables locked.
   */
  public void updateMarkInfoAnchor(final MarkAnchor markAnchor, final MarkInfo markInfo, final XPath xPath, final XPath subXPath)
      throws SQLException, DBOperationFailedException, ParseException, QueryNotFoundException {
    final Connection connection = DbMiscServices.getConnection();
    try {
      DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_MARK");

      updateMarkInfoAnchor(connection, markAnchor, markInfo, xPath, subXPath);
      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }
  }

  /*****************************************
   * PROTECTED METHODS
   *****************************************/

  protected void checkPublicationHasMarkFireEvent(final Connection connection, final PublicationIdentifier publicationIdentifier)
      throws SQLException, ParseException, QueryNotFoundException {

    // whether there is at least one mark
    boolean isPublicationHasMark = isAtLeastOneMarkExists(connection, publicationIdentifier);
    // The publication now has marks but is not listed: fire a false-to-true change, then add it.
    // Both branches cannot run in one call, since the first adds only when marks exist.
    if (isPublicationHasMark && !listPublicationWithMarks.contains(publicationIdentifier)) {
      // the publication has marks but is not listed yet -> fire event
      fireMarkExistsChanged(false, true, publicationIdentifier);
      listPublicationWithMarks.add(publicationIdentifier);

    }
    // The publication is listed but has no marks left: fire a true-to-false change, then remove
    // it.
    if (listPublicationWithMarks.contains(publicationIdentifier) && !isPublicationHasMark) {
      fireMarkExistsChanged(true, false, publicationIdentifier);
      listPublicationWithMarks.remove(publicationIdentifier);
    }

  }

  /**
   * Method which checks user rights with a given restriction. Throws an exception if user hasn't the right.
   * 
   * @param markRestriction
   *        Restriction of the mark.
   * @param userRestrictions
   *        Restrictions of the users.
   * @throws DBOperationDeniedException
   *         If user hasn't right with this restriction.
   */
  protected void checkUserRestrictions(final Restriction markRestriction, final List<Restriction> userRestrictions)
      throws DBOperationDeniedException {
    // Access is refused only when the mark has a named restriction with at least one value and
    // userRestrictions is not null. A null or empty mark restriction, or null user restrictions,
    // always allows.
    boolean allowed = true;
    // check restriction of the mark
    if (markRestriction != null && userRestrictions != null && markRestriction.getName() != null
        && markRestriction.getValues() != null && markRestriction.getValues().size() != 0) {
      allowed = false;
    }

    // One shared value under the same name is enough. For example, mark country [FR, DE] and user
    // country [DE] allows, while user region [FR] or an empty user list denies.
    if (!allowed) {
      // search restriction in the user right
      loopUser: for (final Restriction restriction : userRestrictions) {
        // Each user restriction needs a non-null name, because it is compared with equals.
        if (restriction.getName().equals(markRestriction.getName())) {
          for (final String restrUser : restriction.getValues()) {
            if (markRestriction.getValues().contains(restrUser)) {
              allowed = true;
              break loopUser;
            }
          }
        }
      }
    }

    if (!allowed) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_427, ICSMessageInfoRetriever.getInstance(), null));
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(297), MessageFactory.getInstance()
          .getErrorSolution(297));
      throw new DBOperationDeniedException(message);
    }
  }

  /**
   * Inserts the publication's mark timestamp row if none exists, otherwise updates it. The date
   * must not be null.
   */
  protected void persistTimestamp(final Connection connection, final int publicationId, final Date date) throws SQLException,
      QueryNotFoundException {
    DbResultSet resultSet = null;
    resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "select.persist.timestamp.mark"), Integer.valueOf(publicationId));

    // Stored as epoch milliseconds, the form getTimestamp reads back.
    final Long sdate = new Long(date.getTime());
    if (!resultSet.next()) {

      DbMiscServices.executeInsertPrecompiledNoId(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "insert.persist.timestamp.mark"), new Object[] { Integer.valueOf(publicationId), sdate });

    } else {
      DbMiscServices.executeUpdatePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "update.persist.timestamp.mark"), sdate, Integer.valueOf(publicationId));
    }
    resultSet.close();

  }

  /*****************************************
   * PRIVATE METHODS
   *****************************************/

  private void deleteUnassociatedAnchor(final Connection connection) throws SQLException, QueryNotFoundException {
    // Takes no parameters; deletes the anchor rows the named query finds unused.
    DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "delete.unassociated.anchor"), new String[0]);
  }

  /**
   * Method which deletes the documents that are no longer referenced.
   * 
   * @param connection
   * @throws SQLException
   * @throws QueryNotFoundException
   */
  private void deleteUnassociatedDocument(final Connection connection) throws SQLException, QueryNotFoundException {
    // Takes no parameters; deletes the document rows the named query finds unreferenced.
    DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "delete.unassociated.document"), new String[0]);
  }

  /**
   * Maps a mark identifier within a publication to its database id, raising error 300 when no row
   * matches.
   */
  private int getDBMarkId(final Connection connection, final PublicationIdentifier publicationIdentifier,
      final String markIdentifier) throws SQLException, DBOperationFailedException, ParseException, QueryNotFoundException {
    DbResultSet resultSet;
    int selectedMarkDbId = -1;
    final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

    final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.db.mark.id");
    // Search markObject.uuid
    final List<Object> sqlSelectOptions = new ArrayList<Object>();
    sqlSelectOptions.add(markIdentifier);
    sqlSelectOptions.addAll(dbPublicationId.exportVariablesToList());
    resultSet = DbMiscServices.executeSelectPrecompiled(connection, query, sqlSelectOptions.toArray());
    if (resultSet.next()) {
      selectedMarkDbId = resultSet.getInt(1);
      resultSet.close();
    } else {
      // mark doesn't exist
      resultSet.close();
      logger.error(new LogMessage(ICSLogEventConstants.LOG_428, ICSMessageInfoRetriever.getInstance(), new Object[] {
          markIdentifier, publicationIdentifier.getIdentifier() }));
      final Message message = new Message(MessageFactory.getInstance().getErrorMessage(300, markIdentifier,
          publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(300));
      throw new DBOperationFailedException(message);
    }

    return selectedMarkDbId;
  }

  private void initListPublicationWithMarks() throws SQLException, QueryNotFoundException {
    // A synchronized list, so single calls such as contains, add and remove from different threads
    // do not corrupt it.
    listPublicationWithMarks = Collections.synchronizedList(new ArrayList<PublicationIdentifier>());

    final Connection connection = DbMiscServices.getConnection();
    try {

      final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler()
          .getQuery("select.init.list.publication.marks"));
      // Manage Result set
      while (resultSet.next()) {
        final String cus = resultSet.getString(1);
        final String model = resultSet.getString(2);
        // This date column is in seconds and becomes a GMT rev-date string, unlike mark creation
        // dates, which are stored in milliseconds.
        final long date = resultSet.getLong(3);
        final String dateStr = GMTRevDateUtils.getGMTRevDateFromSeconds(date);
        final String service = resultSet.getString(4);
        final String iterator = resultSet.getString(5);

        final List<Variable> variables = new ArrayList<Variable>();
        variables.add(new Variable(CUSTOM_VARSTR, cus));
        variables.add(new Variable(MODEL_VARSTR, model));
        variables.add(new Variable(DATE_VARSTR, dateStr));
        variables.add(new Variable(SERVICE_VARSTR, service));

        // The version iterator variable is added only when the column is not null.
        if (iterator != null) {
          variables.add(new Variable(ITERATOR, iterator));
        }
        final PublicationIdentifier pi = new PublicationIdentifier(variables);

        listPublicationWithMarks.add(pi);
      }
      resultSet.close();

      connection.commit();

    } catch (final SQLException e) {
      connection.rollback();
      throw e;
    } catch (final QueryNotFoundException e) {
      connection.rollback();
      throw e;
    } finally {
      DbMiscServices.releaseConnection(connection);
    }

  }

  /**
   * Returns true as soon as the named query yields one row for the publication variables.
   */
  private boolean isAtLeastOneMarkExists(final Connection connection, final PublicationIdentifier publicationIdentifier)
      throws SQLException, ParseException, QueryNotFoundException {
    final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);
    final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler()
        .getQuery("select.is.at.least.one.mark.exists"), dbPublicationId.exportVariablesToList()
        .toArray());
    final boolean isNotEmpty = resultSet.next();
    resultSet.close();

    return isNotEmpty;
  }

  /**
   * Finds the identifiers of marks on the given anchors, then deletes those anchors, within the
   * caller's transaction. Two identical OR conditions are built with separate parameter lists, one
   * for the select and one for the delete.
   */
  private List<MarkIdentifier> removeAnchorList(final Connection connection, final PublicationIdentifier publicationIdentifier,
      final List<AnchorIdentifier> listAnchors) throws SQLException, ParseException, QueryNotFoundException {

    final List<MarkIdentifier> listMarkIdentifier = new ArrayList<MarkIdentifier>();

    // An empty list runs no query and returns an empty list, so no empty OR condition is ever
    // sent.
    if (!listAnchors.isEmpty()) {

      // Search uuid
      final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);

      final List<Object> variableSet2 = dbPublicationId.exportVariablesToList();
      final List<Object> variableSet = dbPublicationId.exportVariablesToList();
      DbResultSet resultSet;
      final StringBuilder restrictionQueryPart2 = new StringBuilder();
      final StringBuilder restrictionQueryPart = new StringBuilder();
      String mark;

      // For example, three anchors give "TABLE_ANCHOR.COMPUTEDID=? OR TABLE_ANCHOR.COMPUTEDID=? OR
      // TABLE_ANCHOR.COMPUTEDID=?". Each parameter list holds the publication variables followed
      // by the three identifiers.
      for (int index = 0; index < listAnchors.size(); index++) {
        final AnchorIdentifier anchorIdentifier = listAnchors.get(index);
        restrictionQueryPart2.append("TABLE_ANCHOR.COMPUTEDID=?");
        variableSet2.add(anchorIdentifier.getIdentifier());
        restrictionQueryPart.append("TABLE_ANCHOR.COMPUTEDID=?");
        variableSet.add(anchorIdentifier.getIdentifier());
        if (index + 1 < listAnchors.size()) {
          restrictionQueryPart2.append(" OR ");
          restrictionQueryPart.append(" OR ");
        }
      }

      // Return markId informations
      resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "select.remove.anchor.list", restrictionQueryPart.toString()), variableSet2.toArray());
      // The mark identifiers are gathered from column 1 before the delete below runs.
      while (resultSet.next()) {
        mark = resultSet.getString(1);
        listMarkIdentifier.add(new MarkIdentifier(mark));
      }
      resultSet.close();

      // Only delete anchors refered by this publication
      DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "delete.remove.anchor.list", restrictionQueryPart2.toString()), variableSet.toArray());

    }

    return listMarkIdentifier;
  }

  /**
   * Deletes one mark without checking restrictions and without orphan clean-up, then resyncs the
   * cache; removeMarkInfos does the clean-up once afterwards.
   */
  private void removeMarkInfo(final Connection connection, final MarkInfo markInfo) throws SQLException,
      DBOperationFailedException, ParseException, QueryNotFoundException {

    final int markDbId = getDBMarkId(connection, markInfo.getPublicationIdentifier(), markInfo.getMarkIdentifier()
        .getIdentifier());

    DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "delete.remove.mark.info"), Integer.valueOf(markDbId));

    checkPublicationHasMarkFireEvent(connection, markInfo.getPublicationIdentifier());
  }

  /**
   * Update an attached anchor for a mark.
   * <p/>
   * The anchor is created or its flags updated, then the mark is attached to it with its paths.
   * </p>
   * 
   * @param publicationIdentifier
   *        the version identification of the publication concerning by the operation
   * @param markAnchor
   *        anchor attached to the mark
   * @param markIdDb
   *        the mark identifier (database id not uuid)
   * @param deleteUnassociated
   *        whether anchors and documents no longer used are deleted afterwards
   * @param newXPath
   *        mark xpath
   * @param newSubXPath
   *        mark subpath
   * @throws SQLException
   * @throws DBOperationFailedException
   * @throws QueryNotFoundException
   */
  private void updateMarkInfoAnchor(final Connection connection, final PublicationIdentifier pubIdentifier,
      final MarkAnchor markAnchor, final int markIdDb, final boolean deleteUnassociated, final XPath newXPath, final XPath newSubXPath)
      throws SQLException, DBOperationFailedException, QueryNotFoundException {

    // Insert markAnchor attachement into ANCHOR
    String documentflag = FALSE_STR;
    // The anchor identifier must not be null here, since its text is read at once.
    final String anchorIdentifier = markAnchor.getAnchorIdentifier().getIdentifier();
    if (markAnchor.getTypes().contains(MarkAnchor.Type.DOCUMENT)) {
      documentflag = TRUE_STR;
    }
    String blobflag = FALSE_STR;
    if (markAnchor.getTypes().contains(MarkAnchor.Type.BLOB)) {
      blobflag = TRUE_STR;
    }
    String tocflag = FALSE_STR;
    if (markAnchor.getTypes().contains(MarkAnchor.Type.TOC)) {
      tocflag = TRUE_STR;
    }

    // Search the anchor by its computed id
    DbResultSet resultSet;
    int idTableAnchor = -1;

    // Finds the anchor row by its computed id.
    resultSet = DbMiscServices.executeSelectPrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "select.update.mark.info.anchor.table"), new String[] { anchorIdentifier });

    // A new row is inserted with the identifier and the blob, TOC and document flags, in the order
    // this named insert expects.
    if (!resultSet.next()) {
      idTableAnchor = DbMiscServices.executeInsertPrecompiledWithId(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "insert.update.mark.info.anchor.table"), new String[] { anchorIdentifier, blobflag,
          tocflag, documentflag });
    } else {
      idTableAnchor = resultSet.getInt(1);

      // An existing row keeps its id but has all three flags overwritten with those of the new
      // anchor.
      DbMiscServices.executeUpdatePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
          "update.mark.info.anchor.table"), new String[] { blobflag, tocflag, documentflag,
          anchorIdentifier });
    }
    resultSet.close();

    // Missing paths are stored as "" rather than NULL.
    final String path = "";
    final String subPath = "";
    String newdoc = path;
    String newdocsub = subPath;
    if (newXPath != null) {
      newdoc = newXPath.getPath();
    }
    if (newSubXPath != null) {
      newdocsub = newSubXPath.getPath();
    }

    // Points the mark at the anchor row and stores its paths; the parameters are anchor id, path,
    // subpath and mark database id.
    DbMiscServices.executeUpdatePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery(
        "update.mark.info.mark.table"), Integer.valueOf(idTableAnchor), newdoc, newdocsub,
        Integer.valueOf(markIdDb));

    // When requested, anchors and documents left unused by the repointed mark are deleted; here
    // anchors go before documents.
    if (deleteUnassociated) {
      // delete anchor and document not used
      deleteUnassociatedAnchor(connection);

      deleteUnassociatedDocument(connection);

    }

  }

}
