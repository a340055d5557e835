/*
 * Gathers monitoring data about the application database, the host operating system, the JVM and
 * the network latency to the database server. Most methods first ask getDriver for the JDBC driver
 * name and choose Oracle SQL when it contains "Oracle", otherwise PostgreSQL SQL. They then map
 * the rows through Spring's JdbcTemplate into monitoring domain objects. The driver name is cached
 * in a field after the first lookup, so later calls skip the metadata round trip. Two helpers run
 * external commands: one pings the database host taken from the dbHost system property, and the
 * other reads UAC status from the Windows registry.
 */
package com.briviza.fodm.dao.monitoring;

import com.briviza.fodm.domain.monitoring.ConstraintMonitoringElement;
import com.briviza.fodm.domain.monitoring.IndexMonitoringElement;
import com.briviza.fodm.domain.monitoring.ManualMonitoringElement;
import com.briviza.fodm.domain.monitoring.ReleaseMonitoringElement;
import com.briviza.fodm.domain.monitoring.TableMonitoringElement;
import com.briviza.fodm.domain.monitoring.TablespaceMonitoringElement;
import com.briviza.fodm.domain.monitoring.UserMonitoringElement;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level REQUIRED propagation means each public method called through a Spring proxy joins
 * the caller's transaction or starts a new one.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class MonitoringDao extends NamedParameterJdbcDaoSupport implements IMonitoringDao
{
    /**
     * Runs the system ping command against the host and reads its output to the end. It takes the
     * text after the last " = " on the final line and drops the last two characters as a unit
     * suffix. For a final line ending in "Average = 12ms", the text "12ms" becomes 12. Any
     * failure, such as no output (a null final line), an unparsable value or a command that cannot
     * start, yields -1.
     */
    private long ping(String host) {
        long result = -1;
        List<String> command = new ArrayList<String>();
        command.add("ping");
        command.add(host);
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            Process process = builder.start();
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            String finalLine = null;
            // Only the last line is kept, and the loop drains all output until the process closes
            // its stream.
            while ((line = br.readLine()) != null) {
              finalLine = line;
            }
            if (finalLine.lastIndexOf(" = ") > 0)  {
                String res = finalLine.substring(finalLine.lastIndexOf(" = ") + 3);
                res = res.substring(0, res.length() -2);
                result = Long.parseLong(res);
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }
    
    /**
     * Reads the EnableLUA value under the system policies registry key with REG QUERY. It reports
     * "enabled" when the text after the last "0x" is exactly "1" and "disabled" for any other
     * value. Only lines containing REG_DWORD after their first character count, and the last one
     * wins. If the command cannot start or no such line appears, the exception is printed and
     * "unknown" is returned.
     */
    private String checkUAC() {
        String result = "unknown";
        List<String> command = new ArrayList<String>();
        command.add("REG");
        command.add("QUERY");
        command.add("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\Policies\\System\\");
        command.add("/v");
        command.add("EnableLUA");
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            Process process = builder.start();
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            String finalLine = null;
            while ((line = br.readLine()) != null) {
                if (line.indexOf("REG_DWORD") > 0) {
                    finalLine = line;
                }
            }
            if (finalLine.lastIndexOf("0x") > 0)  {
                String res = finalLine.substring(finalLine.lastIndexOf("0x") + 2);
                // A value of 0x1 yields "1" and so "enabled"; 0x0 yields "disabled".
                result = res.equals("1") ? "enabled" : "disabled";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Driver name from JDBC metadata, filled lazily by getDriver and reused for the lifetime of
     * this DAO.
     */
    private String driver;
    
    @Override
    public String getDriver() {
    	// The first call takes a connection from the data source to read its metadata. A
    	// SQLException is wrapped in Spring's unchecked UncategorizedSQLException, so callers only
    	// see DataAccessException types.
    	if (driver == null) {
	    	try {
				driver = getJdbcTemplate().getDataSource().getConnection().getMetaData().getDriverName();
			} catch (SQLException e) {
				throw new UncategorizedSQLException("determine driver name", null, e);
			}
    	}
    	return driver;
    }

    @Override
    public  List<TableMonitoringElement> getMonitoringElements()
    {
    	String queryStr = null;
    	// Any driver whose name lacks "Oracle" gets the PostgreSQL statement; every
    	// driver-dependent method in this class uses the same rule.
    	if (getDriver().contains("Oracle")) {
    		// The Oracle branch computes size as blocks times 8192 bytes, converted to megabytes.
    		// The PostgreSQL branch returns bytes including indexes and TOAST, largest tables
    		// first, so tableSize has different units per database.
    		queryStr = "SELECT table_name, (SUM(BLOCKS)*8192) /1024/1024 MB, num_rows FROM all_tables WHERE table_name LIKE 'FOSP_%' GROUP BY table_name, last_analyzed, num_rows";
    	}
    	else {
    		queryStr = "SELECT relname, pg_total_relation_size(oid), reltuples FROM pg_class WHERE relname in (select tablename from pg_tables where schemaname='public') ORDER BY pg_relation_size(oid) DESC";
    	}
    	
    	List<TableMonitoringElement> tableMonitoringElements = this.getJdbcTemplate().query(queryStr,new RowMapper<TableMonitoringElement>() {
            public TableMonitoringElement mapRow(ResultSet rs, int rowNum) throws SQLException 
            {
                TableMonitoringElement tableMonitoringElement = new TableMonitoringElement();
                tableMonitoringElement.setTableName(rs.getString(1));
                tableMonitoringElement.setTableSize(rs.getLong(2));
                // Neither figure is an exact count: reltuples is PostgreSQL's planner estimate,
                // and Oracle's num_rows comes from the last statistics gathering.
                tableMonitoringElement.setRowCount(rs.getLong(3));
                
                return tableMonitoringElement;
            }
	    });
    	return tableMonitoringElements;
    }
    
    @Override
    public  List<String> getTables()
    {
    	String queryStr = null;
    	// Oracle matches uppercase FOSP_ names, while PostgreSQL lists every table in the public
    	// schema whatever its prefix.
    	if (getDriver().contains("Oracle")) {
    		queryStr = "SELECT table_name FROM all_tables WHERE table_name LIKE 'FOSP_%'";
    	}
    	else {
    		queryStr = "select tablename from pg_tables where schemaname='public'";
    	}
    	
    	List<String> tables = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
            public String mapRow(ResultSet rs, int rowNum) throws SQLException 
            {
                // Names are lowercased so Oracle's uppercase names line up with PostgreSQL's
                // lowercase ones.
                return rs.getString(1).toLowerCase();
            }
	    });
    	return tables;
    }
    
    @Override
    public long getTotalDiskUsage()
    {
    	String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		// Oracle sums allocated extents of the current user's FOSP_ tables, while PostgreSQL
    		// sums total relation size of relations named fosp_%.
    		queryStr = "select sum(bytes) from user_extents where segment_name LIKE 'FOSP_%' and segment_type = 'TABLE'";
    	}
    	else {
    		queryStr = "SELECT sum(pg_total_relation_size(oid)) FROM pg_class WHERE relname like 'fosp_%'";
    	}
    	
    	long result = 0; 
    	result = this.getJdbcTemplate().query(queryStr,new ResultSetExtractor<Long>() {
            public Long extractData(ResultSet rs) throws SQLException, DataAccessException 
            {
            	if (rs.next())
            	{
                    // SUM over no rows still returns one row holding SQL NULL, and getLong turns
                    // that into 0, so a schema with no matching tables reports 0.
                    return (Long)rs.getLong(1);
            	}
            	else
            	{
					return 0L;
				}
            }
        });
    	
    	return result;
    }
    
    
    @Override
    public  String getUpTime()
    {
    	String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		// The result's format depends on the database: Oracle returns whole days since
    		// instance startup as a number, while PostgreSQL returns an interval rendered as text.
    		queryStr = "SELECT FLOOR (sysdate-startup_time) days FROM sys.v_$instance";
    	}
    	else {
    		queryStr = "select now() - pg_postmaster_start_time() AS uptime";
    	}
    	
    	String result = "unknown";
    	result = this.getJdbcTemplate().query(queryStr,new ResultSetExtractor<String>() {
            public String extractData(ResultSet rs) throws SQLException, DataAccessException 
            {
            	if (rs.next())
            	{
                    return rs.getString(1);
            	}
            	else
            	{
					return "unknown";
				}
            }
        });
    	
    	return result;
    }
    
    @Override
    public  Boolean hasAdminPrivileges()
    {
    	// Starts as true, so non-Oracle databases report admin privileges without running any
    	// query.
    	Boolean postgresPrivileges = true;
    	String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		queryStr = "SELECT granted_role FROM USER_ROLE_PRIVS WHERE GRANTED_ROLE != 'CONNECT'";
    		postgresPrivileges = this.getJdbcTemplate().query(queryStr,new ResultSetExtractor<Boolean>() {
                public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException 
                {
                	// Only the first non-CONNECT role is examined; the result is true only when
                	// that role is DBA, false when there is none.
        			if (rs.next() && "DBA".equals(rs.getString(1)))
        			{
        				return true;
        			}
        			else
        			{
        				return false;
        			}
                }
            });
    	}
    	
    	return postgresPrivileges;
    }
    
    
    @Override
    public List<TablespaceMonitoringElement> getMonitoringTablespaces() throws SQLException
    {
    	String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		// Oracle reports used megabytes per tablespace: total data file size minus free space,
    		// each rounded. PostgreSQL reports each tablespace's total size in bytes. Because of
    		// the inner join, a tablespace with no rows in dba_free_space does not appear in the
    		// Oracle result.
    		queryStr = "select fs.tablespace_name \"Tablespace\", (df.totalspace - fs.freespace) \"Used MB\" from (select tablespace_name, round(sum(bytes) / 1048576) TotalSpace from dba_data_files group by tablespace_name) df, (select tablespace_name, round(sum(bytes) / 1048576) FreeSpace from dba_free_space group by tablespace_name) fs where df.tablespace_name = fs.tablespace_name";
    	}
    	else {
    		queryStr = "SELECT spcname, pg_tablespace_size(spcname) FROM pg_catalog.pg_tablespace";
    	}
    	
    	List<TablespaceMonitoringElement> tableMonitoringElements = this.getJdbcTemplate().query(queryStr,new RowMapper<TablespaceMonitoringElement>() {
            public TablespaceMonitoringElement mapRow(ResultSet rs, int rowNum) throws SQLException 
            {
                TablespaceMonitoringElement tableMonitoringElement = new TablespaceMonitoringElement();
                tableMonitoringElement.setTablespaceName(rs.getString(1));
                tableMonitoringElement.setTablespaceSize(rs.getLong(2));
                
                return tableMonitoringElement;
            }
	    });
    	return tableMonitoringElements;
    }
    
    @Override
    public long getServerLatency()
    {

    	String serverAddress = "";
    	
    	String connString = System.getProperty("dbHost");
    	
    	if (getDriver().contains("Oracle")) {
    		String endConn = connString.substring("jdbc:oracle:thin:@".length());
    		
    		serverAddress = endConn.substring(0, endConn.indexOf(":"));
    	}
    	else {
    		String endConn = connString.substring("jdbc:postgresql://".length());
    		
    		serverAddress = endConn.substring(0, endConn.indexOf(":"));
    	}
    	
    	// Returns ping's parsed value, or -1 when the command fails or its output holds no
    	// parsable number.
    	return ping(serverAddress);
    }
    
    @Override
    public Map<String, String> getOSInformations()
    {
    	HashMap<String, String> result = new HashMap<String, String>();

    	// A system property that is not set is stored as a null value in the map.
    	result.put("os.name", System.getProperty("os.name"));
    	result.put("os.patch.level", System.getProperty("sun.os.patch.level"));
    	result.put("os.arch", System.getProperty("os.arch"));
    	result.put("os.version", System.getProperty("os.version"));
    	// checkUAC launches a registry command, so this call blocks until that process closes its
    	// output.
    	result.put("os.uac", checkUAC());
    	result.put("java.version", System.getProperty("java.version"));
    	result.put("java.vendor", System.getProperty("java.vendor"));
    	result.put("java.home", System.getProperty("java.home"));
    	result.put("java.arch", System.getProperty("sun.arch.data.model"));
    	
        // get available runtime memory
        Runtime runtime = Runtime.getRuntime();
    	
        long maxMemory = runtime.maxMemory();
        long allocatedMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();

        // All memory figures are stored as kilobyte strings.
        result.put("free.memory", "" + (freeMemory / 1024));
        result.put("allocated.memory", "" + (allocatedMemory / 1024));
        result.put("max.memory", "" + (maxMemory / 1024));
        // Memory still obtainable is the current free heap plus the heap not yet allocated up to
        // the maximum. With max 1024 MB, allocated 256 MB and free 100 MB, that is 868 MB, stored
        // as 888832.
        result.put("total.free.memory", "" + ((freeMemory + (maxMemory - allocatedMemory)) / 1024));
        
    	return result;
    }
    
	@Override
	public String getDatabaseDescription() {
		String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		// Only the first row read is returned, so on Oracle just one line of v$version's
    		// output is kept.
    		queryStr = "SELECT * FROM v$version";
    	}
    	else {
    		queryStr = "SELECT version()";
    	}
    	
    	String result = "N/A";
    	result = this.getJdbcTemplate().query(queryStr,new ResultSetExtractor<String>() {
            public String extractData(ResultSet rs) throws SQLException, DataAccessException 
            {
            	if (rs.next())
            	{
                    return rs.getString(1);
            	}
            	else
            	{
					return "N/A";
				}
            }
        });
    	
    	return result;
	}

	@Override
	public List<UserMonitoringElement> getUsersPerRole() {
    	// Runs the same SQL on both databases without a driver check. The inner join leaves out
    	// profiles that have no users.
    	String queryStr = "select pro_name, count(*) as nb from fosp_profile, fosp_user where fosp_profile.pro_id = fosp_user.pro_id group by pro_name";
    	
    	List<UserMonitoringElement> result = this.getJdbcTemplate().query(queryStr,new RowMapper<UserMonitoringElement>() {
            public UserMonitoringElement mapRow(ResultSet rs, int rowNum) throws SQLException 
            {
                UserMonitoringElement element = new UserMonitoringElement();
                element.setRole(rs.getString(1));
                element.setCount(rs.getLong(2));
                
                return element;
            }
	    });
		return result;
	}

	@Override
	public List<ManualMonitoringElement> getManualsInformation() {
    	// The union's two halves count product elements per type and external documents per
    	// location, for each manual and release. The ORDER BY places all rows of one manual, and
    	// within it one release, next to each other, which the grouping loop below depends on.
    	String query = "select man_manual, man_doc_id, man_ac_program, prd_release_type, pe_type as type, count(*) as nb from fosp_manual, fosp_product, fosp_product_element where fosp_manual.man_id = fosp_product.man_id and fosp_product.prd_id = fosp_product_element.pe_prd_id group by man_manual, man_doc_id, man_ac_program, prd_release_type, pe_type "
    			+ " union select man_manual, man_doc_id, man_ac_program, prd_release_type, doc_location as type, count(*) as nb from fosp_manual, fosp_product, fosp_ext_doc where fosp_manual.man_id = fosp_product.man_id and fosp_product.prd_id = fosp_ext_doc.doc_prod_id group by man_manual, man_doc_id, man_ac_program, prd_release_type, doc_location "
    			+ " order by man_manual, man_doc_id, man_ac_program, prd_release_type, type";
    	
    	// Each row first becomes a map keyed by field name, so the loop can group rows before
    	// building domain objects.
    	List<Map<String, Object>> result = this.getJdbcTemplate().query(query, new RowMapper<Map<String, Object>>() {
            public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException 
            {
            	Map<String, Object> elements = new HashMap<String, Object>();
            	elements.put("manualName", rs.getString(1));
            	elements.put("manualDocId", rs.getString(2));
            	elements.put("manualACProgram", rs.getString(3));
            	elements.put("releaseName", rs.getString(4));
            	elements.put("elementType", rs.getString(5));
            	elements.put("elementCount", rs.getLong(6));
                
                return elements;
            }
	    });
    	
    	List<ManualMonitoringElement> res = new ArrayList<ManualMonitoringElement>();
    	ManualMonitoringElement currentManual = null;
    	ReleaseMonitoringElement currentRelease = null;
    	String lastManual = null;
    	String lastRelease = null;
    	// Rows are folded into a tree: a new manual starts whenever the name, AC program and doc
    	// id key changes, and a new release starts whenever the release name changes within that
    	// manual. For example, rows (M1, R1, DU, 3), (M1, R1, PSL, 5) and (M1, R2, DU, 1) give one
    	// manual. Its R1 holds duCount 3 and pslCount 5, and its R2 holds duCount 1.
    	for (Map<String, Object> map : result) {
    		// Null parts become the text "null" in the key, so rows with the same null doc id
    		// still group together.
    		String uniqueManual = map.get("manualName") + " - " + map.get("manualACProgram") + " - " + map.get("manualDocId");
			if (!uniqueManual.equals(lastManual)) {
    			currentManual = new ManualMonitoringElement();
    			currentManual.setManualName((String)map.get("manualName"));
    			currentManual.setDocId((String)map.get("manualDocId"));
    			currentManual.setAcProgram((String)map.get("manualACProgram"));
    			lastManual = uniqueManual;
    			// Clearing the last release makes the first release of a new manual always start a
    			// fresh element, even when its name matches the previous manual's last release.
    			lastRelease = null;
    			res.add(currentManual);
    		}
			if (!map.get("releaseName").equals(lastRelease)) {
				currentRelease = new ReleaseMonitoringElement();
    			currentRelease.setName((String)map.get("releaseName"));
    			lastRelease = (String)map.get("releaseName");
    			if (currentManual != null) {
					currentManual.getManualDetails().add(currentRelease);
				}
			}
			
			if (currentRelease != null) {
				// Only the types DU, PSL, ILLUS and EXTOBJ set a count. Any other type, including
				// document locations from the union's second half, is ignored unless it equals one
				// of these.
				if ("DU".equals(map.get("elementType"))) {
					currentRelease.setDuCount((Long)map.get("elementCount"));
				}
				if ("PSL".equals(map.get("elementType"))) {
					currentRelease.setPslCount((Long) map.get("elementCount"));
				}
				if ("ILLUS".equals(map.get("elementType"))) {
					currentRelease.setIllusCount((Long) map.get("elementCount"));
				}
				if ("EXTOBJ".equals(map.get("elementType"))) {
					currentRelease.setExtObjCount((Long) map.get("elementCount"));
				}
			}
		}
    	
    	
    	return res;
	}
	
	@Override
	public List<ConstraintMonitoringElement> getConstraints() {
		// The row mapper reads columns by position, so the two column layouts must stay as they
		// are. The Oracle query has seven columns: delete rule at 5, referenced table at 6 and
		// referenced column at 7, with type codes P, R or U. The PostgreSQL query has eight:
		// update rule at 5, delete rule at 6, referenced table at 7 and field at 8, with
		// spelled-out types such as FOREIGN KEY.
		String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		queryStr = "SELECT a.constraint_name, c.constraint_type, a.table_name, a.column_name,  c.delete_rule, c_pk.table_name, uc.column_name FROM all_cons_columns a JOIN all_constraints c ON a.owner = c.owner AND a.constraint_name = c.constraint_name JOIN all_constraints c_pk ON c.r_owner = c_pk.owner AND c.r_constraint_name = c_pk.constraint_name JOIN user_cons_columns uc ON uc.constraint_name = c.r_constraint_name WHERE c.r_owner = 'FODM' UNION SELECT cons.constraint_name, cons.constraint_type, cons.table_name, cols.column_name, delete_rule, cols.table_name, cols.column_name FROM all_constraints cons, all_cons_columns cols WHERE cols.table_name LIKE 'FOSP_%' AND (cons.constraint_type = 'P' OR cons.constraint_type = 'U') AND cons.constraint_name = cols.constraint_name AND cons.owner = cols.owner";
    	}
    	else {
    		queryStr = "SELECT tc.constraint_name, "
    				 + "tc.constraint_type, "
    				 + "tc.table_name, "
    				 + "kcu.column_name, "
    				 + "rc.update_rule AS on_update, "
    				 + "rc.delete_rule AS on_delete, "
    				 + "ccu.table_name AS references_table, "
    				 + "ccu.column_name AS references_field "
    				 + "FROM information_schema.table_constraints tc "
    				 + "LEFT JOIN information_schema.key_column_usage kcu "
    			     + "ON tc.constraint_catalog = kcu.constraint_catalog "
    				 + "AND tc.constraint_schema = kcu.constraint_schema "
    				 + "AND tc.constraint_name = kcu.constraint_name "
    		     	 + "LEFT JOIN information_schema.referential_constraints rc "
    				 + "ON tc.constraint_catalog = rc.constraint_catalog "
    				 + "AND tc.constraint_schema = rc.constraint_schema "
    				 + "AND tc.constraint_name = rc.constraint_name "
    				 + "LEFT JOIN information_schema.constraint_column_usage ccu "
    				 + "ON rc.unique_constraint_catalog = ccu.constraint_catalog "
    				 + "AND rc.unique_constraint_schema = ccu.constraint_schema "
    				 + "AND rc.unique_constraint_name = ccu.constraint_name "
    				 + "WHERE tc.table_name like 'fosp_%' and constraint_type != 'CHECK'";
    	}
		
		List<ConstraintMonitoringElement> result = this.getJdbcTemplate().query(queryStr,new RowMapper<ConstraintMonitoringElement>() {
            public ConstraintMonitoringElement mapRow(ResultSet rs, int rowNum) throws SQLException 
            {
            	ConstraintMonitoringElement element = new ConstraintMonitoringElement();
            	element.setName(rs.getString(1).toLowerCase());
            	// Oracle's one-letter codes are turned into the names PostgreSQL already returns;
            	// any other value passes through unchanged.
            	if ("P".equals(rs.getString(2)))
            	{
            		element.setType("PRIMARY KEY");
            	}
            	else if ("R".equals(rs.getString(2)))
            	{
            		element.setType("FOREIGN KEY");
            	}
            	else if ("U".equals(rs.getString(2)))
            	{
            		element.setType("UNIQUE");
            	}
            	else
            	{
            		element.setType(rs.getString(2));
            	}
            	element.setTable(rs.getString(3).toLowerCase());
            	element.setColumn(rs.getString(4).toLowerCase());
            	
            	// The detail format depends on which database produced the row. A PostgreSQL
            	// foreign key reads columns 5 to 8, giving for example "REF fosp_x (id) ON UPDATE
            	// NO ACTION ON DELETE CASCADE". An Oracle R row reads columns 5 to 7 in its own
            	// order and lowercases the referenced names.
            	if (rs.getString(2).equals("FOREIGN KEY"))
            	{
            		element.setDetails("REF " + rs.getString(7)+ " (" + rs.getString(8) + ") ON UPDATE " + rs.getString(5) + " ON DELETE " + rs.getString(6));
            	}
            	else if ("R".equals(rs.getString(2)))
            	{
            		element.setDetails("REF " + rs.getString(6).toLowerCase() + " (" +  rs.getString(7).toLowerCase() + ") ON DELETE " + rs.getString(5));
            	}
            	else
            	{
            		element.setDetails("");
            	}
            	
                return element;
            }
	    });
		return result;
	}
	
	@Override
	public List<IndexMonitoringElement> getIndexes() {
		
		List<IndexMonitoringElement> result = null;
		String queryStr = null;
    	if (getDriver().contains("Oracle")) {
    		// Oracle yields one row per index column, so an index over two columns produces two
    		// elements. The loop below replaces each element's columns with the full list for its
    		// index.
    		queryStr = "select a.index_name, a.table_name, a.column_name from all_ind_columns a, all_indexes b where a.index_name=b.index_name and a.table_name LIKE upper('FOSP_%') order by a.table_name, a.index_name, a.column_position";
    		result = this.getJdbcTemplate().query(queryStr,new RowMapper<IndexMonitoringElement>() {
                public IndexMonitoringElement mapRow(ResultSet rs, int rowNum) throws SQLException 
                {
                	IndexMonitoringElement element = new IndexMonitoringElement();
                	element.setName(rs.getString(1).toLowerCase());
                	element.setTable(rs.getString(2).toLowerCase());
                	element.setColumns(rs.getString(3).toLowerCase());
                	
                    return element;
                }
    	    });
    		
    		for (final IndexMonitoringElement indexMonitoringElement : result) {
    			// Each element runs one more query by its uppercase index name, so the number of
    			// queries grows with the number of index columns.
    			queryStr = "select column_name from all_ind_columns where index_name = ? order by column_name desc";
    			
    			List<String> tempResult = this.getJdbcTemplate().query(queryStr,new RowMapper<String>() {
	                public String mapRow(ResultSet rs, int rowNum) throws SQLException 
	                {
	                	String cols = rs.getString(1);
	                	
	                    return cols;
	                }
	    	    }, new Object[] {indexMonitoringElement.getName().toUpperCase()});
    			
    			
    			StringBuilder sb = new StringBuilder();
    		    for(String col: tempResult){
    		        if(sb.length() > 0){
    		            sb.append(",");
    		        }
    		        sb.append(col);
    		    }
    			
    			// Columns are joined in descending name order and wrapped in braces to match
    			// PostgreSQL's array text. For example, an index on (a, b) gives {b,a}.
    			indexMonitoringElement.setColumns("{" + sb.toString().toLowerCase() + "}");
			}
    		
    		return result;
    	}
    	else {
    		// Lists every index in the schemas on the current search path, not only those on fosp_
    		// tables. The key column definitions come back as an array, and its text form, such as
    		// {id,name}, becomes the columns string.
    		queryStr = "SELECT i.relname, idx.indrelid::regclass, ARRAY(SELECT pg_get_indexdef(idx.indexrelid, k + 1, true) FROM generate_subscripts(idx.indkey, 1) as k ORDER BY k ) as indkey_names FROM   pg_index as idx JOIN pg_class as i ON i.oid = idx.indexrelid JOIN pg_am as am ON i.relam = am.oid JOIN pg_namespace as ns ON ns.oid = i.relnamespace AND ns.nspname = ANY(current_schemas(false))";
    		result = this.getJdbcTemplate().query(queryStr,new RowMapper<IndexMonitoringElement>() {
                public IndexMonitoringElement mapRow(ResultSet rs, int rowNum) throws SQLException 
                {
                	IndexMonitoringElement element = new IndexMonitoringElement();
                	element.setName(rs.getString(1).toLowerCase());
                	element.setTable(rs.getString(2).toLowerCase());
                	element.setColumns(rs.getString(3).toLowerCase());
                	
                    return element;
                }
    	    });
    		
    		return result;
    	}
	}
}
