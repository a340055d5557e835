/*
 * Defines one public static final String per named query, each a dotted lower-case key, so other
 * code can refer to a query through a compile-time constant. The class is final and its only
 * constructor is private, so it cannot be subclassed or instantiated from outside and holds no
 * state; its members are read statically. The constants are grouped by the first word of their
 * name (select, insert, update, delete), first for mark, anchor and document keys, then for
 * publication, timestamp, modification and instruction keys. Most values are the constant name
 * lower-cased with underscores turned into dots, so the key can usually be read straight from the
 * name.
 */
package com.briviza.ics.dbservices;

/**
 * List of query
 */
public final class QueryName {




    /**
     *  Constructor prohibited
     */
    private QueryName() {
    }



    /**
     * The ADD_MARK_INFO keys also appear in INSERT form with the same suffix, for example
     * select.add.mark.info.not.corrupted and insert.add.mark.info.not.corrupted, so the two forms
     * can be matched by that shared suffix.
     */
    public static final String SELECT_ADD_MARK_INFO_NOT_CORRUPTED = "select.add.mark.info.not.corrupted";
    public static final String SELECT_ADD_MARK_INFO_CORRUPTED = "select.add.mark.info.corrupted";
    public static final String SELECT_ADD_MARK_INFO_TABLE_DOCUMENT = "select.add.mark.info.table.document";
    public static final String SELECT_ADD_MARK_INFO_TABLE_MARK = "select.add.mark.info.table.mark";
    public static final String SELECT_ADD_MARK_INFO_ATTACHMENT = "select.add.mark.info.attachment";
    public static final String SELECT_GET_ALL_ANCHOR = "select.get.all.anchor";
    public static final String SELECT_GET_ALL_CORRUPTED_MARK_INFOS = "select.get.all.corrupted.mark.infos";
    /**
     * A RESTR key sits beside an unsuffixed key with the same stem, such as
     * select.get.all.corrupted.mark.infos and select.get.all.corrupted.mark.infos.restr; the two
     * differ only by the trailing restr segment and are separate keys.
     */
    public static final String SELECT_GET_ALL_CORRUPTED_MARK_INFOS_RESTR = "select.get.all.corrupted.mark.infos.restr";
    public static final String SELECT_GET_ALL_MARK_INFOS = "select.get.all.mark.infos";
    public static final String SELECT_GET_ALL_MARK_INFOS_RESTR = "select.get.all.mark.infos.restr";
    public static final String SELECT_GET_ALL_MARKS_FOR_ANCHOR = "select.get.all.marks.for.anchor";
    /**
     * This key is SELECT_GET_ALL_MARKS_FOR_ANCHOR's value plus a trailing toc segment, so the two
     * are distinct strings.
     */
    public static final String SELECT_GET_ALL_MARKS_FOR_ANCHOR_TOC = "select.get.all.marks.for.anchor.toc";
    public static final String SELECT_GET_CHILD_NODE_IDS = "select.get.child.node.ids";
    public static final String SELECT_GET_MARK_INFO = "select.get.mark.info";
    public static final String SELECT_GET_MARK_INFO_RESTR = "select.get.mark.info.restr";
    public static final String SELECT_GET_MARK_INFOS_FROM_ANCHOR = "select.get.mark.infos.from.anchor";
    public static final String SELECT_GET_MARK_INFOS_FROM_ANCHOR_RESTR = "select.get.mark.infos.from.anchor.restr";
    public static final String SELECT_GET_MARKS_INFO_ATTACHED_TO_DOCUMENT = "select.get.marks.info.attached.to.document";
    public static final String SELECT_GET_MARKS_INFO_ATTACHED_TO_DOCUMENT_RESTR = "select.get.marks.info.attached.to.document.restr";
    public static final String SELECT_GET_TIMESTAMP_MARK = "select.get.timestamp.mark";
    public static final String SELECT_MARK_EXIST = "select.mark.exist";
    public static final String SELECT_REMOVE_MARK_INFO_RESTR = "select.remove.mark.info.restr";
    /**
     * The value has the singular mark.info while the constant name says MARKS, so this key cannot
     * be rebuilt from the name; search for the literal when tracing it.
     */
    public static final String SELECT_REMOVE_MARKS_INFO_ATTACHED_TO_DOCUMENT = "select.remove.mark.info.attached.to.document";
    public static final String SELECT_UPDATE_MARK_INFO = "select.update.mark.info";
    public static final String SELECT_UPDATE_MARK_INFO_RESTR = "select.update.mark.info.restr";
    public static final String SELECT_UPDATE_MARK_INFO_ANCHOR = "select.update.mark.info.anchor";
    /**
     * The persist.timestamp.mark stem appears under three prefixes: here, in
     * INSERT_PERSIST_TIMESTAMP_MARK and in UPDATE_PERSIST_TIMESTAMP_MARK.
     */
    public static final String SELECT_PERSIST_TIMESTAMP_MARK = "select.persist.timestamp.mark";
    public static final String SELECT_GET_DB_MARK_ID = "select.get.db.mark.id";
    public static final String SELECT_INIT_LIST_PUBLICATION_MARKS = "select.init.list.publication.marks";
    public static final String SELECT_IS_AT_LEAST_ONE_MARK_EXISTS = "select.is.at.least.one.mark.exists";
    /**
     * Shares its remove.anchor.list stem with DELETE_REMOVE_ANCHOR_LIST, with select replacing
     * delete as the first segment.
     */
    public static final String SELECT_REMOVE_ANCHOR_LIST = "select.remove.anchor.list";

    /**
     * Shares the update.mark.info.anchor.table stem with INSERT_UPDATE_MARK_INFO_ANCHOR_TABLE and
     * UPDATE_MARK_INFO_ANCHOR_TABLE; it differs from SELECT_UPDATE_MARK_INFO_ANCHOR only by the
     * trailing table segment.
     */
    public static final String SELECT_UPDATE_MARK_INFO_ANCHOR_TABLE = "select.update.mark.info.anchor.table";



    /**
     * The first four insert keys repeat the suffixes of the SELECT_ADD_MARK_INFO keys; the select
     * ATTACHMENT key has no insert partner, and the TABLE_RESTR key below has no select partner.
     */
    public static final String INSERT_ADD_MARK_INFO_NOT_CORRUPTED = "insert.add.mark.info.not.corrupted";
    public static final String INSERT_ADD_MARK_INFO_CORRUPTED = "insert.add.mark.info.corrupted";
    public static final String INSERT_ADD_MARK_INFO_TABLE_DOCUMENT = "insert.add.mark.info.table.document";
    public static final String INSERT_ADD_MARK_INFO_TABLE_MARK = "insert.add.mark.info.table.mark";
    public static final String INSERT_ADD_MARK_INFO_TABLE_RESTR = "insert.add.mark.info.table.restr";
    /**
     * The update.mark.info.restr stem is used with select, insert and delete prefixes, and the
     * delete form also has a mark.id variant.
     */
    public static final String INSERT_UPDATE_MARK_INFO_RESTR = "insert.update.mark.info.restr";
    public static final String INSERT_PERSIST_TIMESTAMP_MARK = "insert.persist.timestamp.mark";
    public static final String INSERT_UPDATE_MARK_INFO_ANCHOR_TABLE = "insert.update.mark.info.anchor.table";


    /*
     _    _ _____  _____       _______ ______
    | |  | |  __ \|  __ \   /\|__   __|  ____|
    | |  | | |__) | |  | | /  \  | |  | |__
    | |  | |  ___/| |  | |/ /\ \ | |  |  __|
    | |__| | |    | |__| / ____ \| |  | |____
     \____/|_|    |_____/_/    \_\_|  |______|
     */

    public static final String UPDATE_RESET_TIMESTAMP_MARK = "update.reset.timestamp.mark";
    /**
     * The bare update.mark.info stem also follows select in SELECT_UPDATE_MARK_INFO, giving two
     * different keys that end alike.
     */
    public static final String UPDATE_MARK_INFO = "update.mark.info";
    public static final String UPDATE_PERSIST_TIMESTAMP_MARK = "update.persist.timestamp.mark";
    public static final String UPDATE_MARK_INFO_ANCHOR_TABLE = "update.mark.info.anchor.table";
    public static final String UPDATE_MARK_INFO_MARK_TABLE = "update.mark.info.mark.table";


    /*
    _____  ______ _      ______ _______ ______
   |  __ \|  ____| |    |  ____|__   __|  ____|
   | |  | | |__  | |    | |__     | |  | |__
   | |  | |  __| | |    |  __|    | |  |  __|
   | |__| | |____| |____| |____   | |  | |____
   |_____/|______|______|______|  |_|  |______|
    */
    public static final String DELETE_REMOVE_MARK_INFO = "delete.remove.mark.info";
    public static final String DELETE_REMOVE_MARK_AND_ANCHOR = "delete.remove.mark.and.anchor";
    /**
     * As with the select form, the value has singular mark.info while the name says MARKS.
     */
    public static final String DELETE_REMOVE_MARKS_INFO_ATTACHED_TO_DOCUMENT = "delete.remove.mark.info.attached.to.document";
    public static final String DELETE_UPDATE_MARK_INFO_RESTR = "delete.update.mark.info.restr";
    /**
     * This is DELETE_UPDATE_MARK_INFO_RESTR's value plus mark.id, so it is a separate key and not
     * a replacement for it.
     */
    public static final String DELETE_UPDATE_MARK_INFO_RESTR_MARK_ID = "delete.update.mark.info.restr.mark.id";
    public static final String DELETE_UNASSOCIATED_ANCHOR = "delete.unassociated.anchor";
    public static final String DELETE_UNASSOCIATED_DOCUMENT = "delete.unassociated.document";
    public static final String DELETE_REMOVE_ANCHOR_LIST = "delete.remove.anchor.list";

    // BEGIN INFRASTRUCTURE COORDINATION ///////////////////////////////////////////////////////////

    // INFRASTRUCTURE COORDINATION get
    public static final String SELECT_GET_PUBLICATION_BY_ACN = "select.get.publication.by.acn";
    /**
     * Publication lookups by ACN and by MSN have separate keys, and SELECT_GET_TIMESTAMP_MSNACNTS
     * joins both terms into a single segment.
     */
    public static final String SELECT_GET_PUBLICATION_BY_MSN = "select.get.publication.by.msn";
    public static final String SELECT_GET_TIMESTAMP_MSNACNTS = "select.get.timestamp.msnacnts";
    /**
     * Get timestamp based on id
     */
    public static final String SELECT_GET_TIMESTAMP_ID = "select.get.timestamp.id";

    // INFRASTRUCTURE COORDINATION insert
    public static final String INSERT_FLAG_NO_MSN = "insert.flag.no.msn";
    public static final String INSERT_FLAG_NO_ACN = "insert.flag.no.acn";
    /**
     * The persist.timestamp stem exists in three distinct families, bare, with mark and with
     * history, for example insert.persist.timestamp, insert.persist.timestamp.mark and
     * insert.persist.timestamp.history.
     */
    public static final String INSERT_PERSIST_TIMESTAMP = "insert.persist.timestamp";
    public static final String INSERT_ADD_ACN = "insert.add.acn";
    public static final String INSERT_MSN_FOR_PUB_ID = "insert.msn.for.pub.id";

    // INFRASTRUCTURE COORDINATION update
    public static final String UPDATE_RESET_TIMESTAMP = "update.reset.timestamp";
    public static final String UPDATE_PERSIST_TIMESTAMP = "update.persist.timestamp";

    // INFRASTRUCTURE COORDINATION delete
    public static final String DELETE_ALL_ACN = "delete.all.acn";
    public static final String DELETE_ALL_MSN = "delete.all.msn";

    // END INFRASTRUCTURE COORDINATION ///////////////////////////////////////////////////////////


    // coordination select
    public static final String SELECT_GET_PUBLICATION_ID = "select.get.publication.id";
    public static final String SELECT_PUBLICATION_ID_EXIST = "select.publication.id.exist";
    public static final String SELECT_MODIFICATION_ID_EXIST_AND_SUCCESSFUL = "select.modification.id.exist.and.successful";
    public static final String SELECT_GET_INSTRUCTIONS = "select.get.instructions";
    /**
     * UPDATEDOC variants exist for getting instructions and for both instruction insert keys; each
     * is the base key plus updatedoc.
     */
    public static final String SELECT_GET_INSTRUCTIONS_UPDATEDOC = "select.get.instructions.updatedoc";
    public static final String SELECT_GET_INSTRUCTIONS_BIS = "select.get.instructions.bis";
    public static final String SELECT_GET_MODIFICATION_LIST = "select.get.modification.list";
    public static final String SELECT_GET_MODIFICATION_LIST_COUNT = "select.get.modification.list.count";
    /**
     * BIS variants append bis to their base key, here and in SELECT_GET_INSTRUCTIONS_BIS and
     * INSERT_MODIFICATION_BIS.
     */
    public static final String SELECT_GET_MODIFICATION_LIST_COUNT_BIS = "select.get.modification.list.count.bis";
    public static final String SELECT_GET_TIMESTAMP_HISTORY = "select.get.timestamp.history";
    public static final String SELECT_GET_UPDATED_PUBLICATION_LIST = "select.get.updated.publication.list";
    public static final String SELECT_GET_UPDATED_PUBLICATION_LIST_MESSAGE = "select.get.updated.publication.list.message";
    /**
     * The value spells disinct, not the DISTINCT in the name, so any lookup by literal must use
     * that exact spelling.
     */
    public static final String SELECT_GET_UPDATED_PUBLICATION_LIST_DISTINCT_MESSAGE = "select.get.updated.publication.list.disinct.message";
    public static final String SELECT_GET_UPDATE_LIST = "select.get.update.list";

    /**
     * Shares the insert.modification stem with INSERT_MODIFICATION, with select placed in front.
     */
    public static final String SELECT_INSERT_MODIFICATION = "select.insert.modification";
    public static final String SELECT_PERSIST_TIMESTAMP_HISTORY = "select.persist.timestamp.history";

    public static final String SELECT_GET_UPDATE_ID_FROM_DB = "select.get.update.id.from.db";


    /**
     * insert
     */
    public static final String INSERT_MODIFICATION_UPDATE = "insert.modification.update";

    public static final String INSERT_MODIFICATION = "insert.modification";

    public static final String INSERT_MODIFICATION_BIS = "insert.modification.bis";

    public static final String INSERT_PERSIST_TIMESTAMP_HISTORY = "insert.persist.timestamp.history";


    public static final String INSERT_INSTRUCTION = "insert.instruction";
    public static final String INSERT_INSTRUCTION_UPDATEDOC = "insert.instruction.updatedoc";


    public static final String INSERT_UPDATE_INSTRUCTION = "insert.update.instruction";
    public static final String INSERT_UPDATE_INSTRUCTION_UPDATEDOC  = "insert.update.instruction.updatedoc";

    /**
     * The value insert.update.modification differs from INSERT_MODIFICATION_UPDATE's
     * insert.modification.update only in word order, so the two are easy to swap by mistake.
     */
    public static final String INSERT_UPDATE_MODIFICATION = "insert.update.modification";


    /**
     * update
     */
    public static final String UPDATE_RESET_TIMESTAMP_HISTORY = "update.reset.timestamp.history";
    /**
     * update
     */
    public static final String UPDATE_UPDATE_RESULT = "update.update.result";

    /**
     * update
     */
    public static final String UPDATE_PERSIST_TIMESTAMP_HISTORY = "update.persist.timestamp.history";


/*
_____  ______ _      ______ _______ ______
 |  __ \|  ____| |    |  ____|__   __|  ____|
 | |  | | |__  | |    | |__     | |  | |__
 | |  | |  __| | |    |  __|    | |  |  __|
 | |__| | |____| |____| |____   | |  | |____
 |_____/|______|______|______|  |_|  |______|
 */

    public static final String DELETE_HISTORY = "delete.history";

    /**
     * The value extends delete.history with the word previous, so it is a separate key from
     * DELETE_HISTORY.
     */
    public static final String DELETE_PREVIOUS_HISTORY = "delete.previous.history";

    /**
     * The name and the value both spell unreferrenced, so a text search using that spelling finds
     * both.
     */
    public static final String DELETE_UNREFERRENCED_UPDATES = "delete.unreferrenced.updates";




}
