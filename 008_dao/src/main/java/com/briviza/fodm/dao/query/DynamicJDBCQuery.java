package com.briviza.fodm.dao.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to dynamically fill a table depending on the columns defined in database
 * without having to define the columns used in the query at dev time.
 * 
 */
public class DynamicJDBCQuery {
	
	private Connection connection;
	private String tableName;
	private String whereClause;
	private PreparedStatement statement;
	
	private Map<String, Tuple> columnMappings;
	
	
	/**
	 * The INSERT is prepared while whereClause is still null, so the column list comes from the
	 * unfiltered table.
	 */
	public DynamicJDBCQuery(Connection connection, String tableName) throws SQLException {
		this.connection = connection;
		this.tableName = tableName;
		statement = createQuery();
	}
	
	public void setWhereClause(String whereClause) throws SQLException {
		this.whereClause = whereClause;
		// An empty clause skips the preload. Any other clause selects one row whose values become
		// the initial parameters of the insert.
		if (!"".equals(whereClause)) {
			getColumnsValues();
		}
	}

	/**
	 * Get the list of the columns definition with getting resulset metadata
	 * @return the list of colums joined with ',' characters
	 */
	private String getColumnsDefinition() throws SQLException {
		StringBuilder sb = new StringBuilder("");
		columnMappings = new HashMap<String, Tuple>();
		// create statement with MaxRow = 1 to get only column information
		Statement stmt = connection.createStatement();
		try {
		// Only the metadata is read, so a single row is enough.
		stmt.setMaxRows(1);
		// execute query
		ResultSet rs = stmt.executeQuery(new StringBuilder("SELECT * FROM ").append(tableName).append(" ").append((whereClause != null) ? whereClause : "" ).toString());
		ResultSetMetaData metadata = rs.getMetaData();
	

		for (int i = 1; i <= metadata.getColumnCount(); i++) {
			Tuple tuple = new Tuple();
			tuple.index = i;
			tuple.type = metadata.getColumnType(i);
			// Keys are upper-cased so that setParameter and setNull match names without regard to
			// case. The 1-based index i is both the result column position and the position of its
			// "?" in the INSERT.
			columnMappings.put(metadata.getColumnName(i).toUpperCase(), tuple);
			if (i != 1)
				sb.append(",");
			sb.append(metadata.getColumnName(i));
		}
		rs.close();
		} finally {
			stmt.close();
		}
		return sb.toString();
	}
	
	/**
	 * update columns mapping information with values in where clause
	 */
	private void getColumnsValues() throws SQLException {
		StringBuilder fields = new StringBuilder("");
		// create selected columns string
		for (String field : columnMappings.keySet()) {
			if (!"".equals(fields.toString()))
				fields.append(",");
			fields.append(field);
		}
		// create statement
		Statement stmt = connection.createStatement();
		try {
		stmt.setMaxRows(1);
		ResultSet rs = stmt.executeQuery(new StringBuilder("SELECT ").append(fields.toString()).append(" FROM ").append(tableName).append(" ").append(whereClause).toString());
		// When no row matches, no parameters are preset.
		if (rs.next()) {
			ResultSetMetaData metadata = rs.getMetaData();
			for (int i = 1; i <= metadata.getColumnCount(); i++) {
				setParameter(metadata.getColumnName(i).toUpperCase(), rs.getObject(i));
			}
		}
		rs.close();
		} finally {
			stmt.close();
		}
	}
	
	
	/**
	 * set value for the specified field
	 * @param name the column name
	 * @param value the value of the column
	 * @throws SQLException if a database error occurs
	 */
	public void setParameter(String name, Object value) throws SQLException {
		// A null value is bound with the column's own SQL type. An unknown name throws
		// UnsupportedOperationException, not SQLException.
		if (value == null) {
			setNull(name);
		} else {
			Tuple tuple = columnMappings.get(name.toUpperCase());
			if (tuple == null) {
				throw new UnsupportedOperationException(new StringBuilder("Parameter '").append(name).append("' does not exist !").toString());
			}
			int index = tuple.index;
			// VARCHAR columns expect a String; any other value type fails the cast with
			// ClassCastException.
			if (tuple.type == Types.VARCHAR) {
				statement.setString(index, (String)value);
			}
			else
				statement.setObject(index, value);
		}
	}
	
	/**
	 * set a value to null, delete it in query
	 * @param name the column name to set value null
	 * @throws SQLException if a database error occurs
	 */
	public void setNull(String name) throws SQLException {
		Tuple tuple = columnMappings.get(name.toUpperCase());
		if (tuple != null)
			statement.setNull(tuple.index, tuple.type);
		else
			throw new UnsupportedOperationException(new StringBuilder("Parameter '").append(name).append("' does not exist !").toString());
	}

	/**
	 * execute the prepared statement
	 * @return true if the first result is a ResultSet, false otherwise
	 * @throws SQLException if a database error occurs
	 */
	public boolean execute() throws SQLException {
		// JDBC keeps parameter values bound across executions, so a later call reuses earlier
		// values unless they are overwritten.
		return statement.execute();
	}
	
	/**
	 * close the prepared statement
	 * @throws SQLException if a database error occurs
	 */
	public void close() throws SQLException {
		statement.close();
	}

	/**
	 * Create the prepared statement to insert rows in database
	 * @return the prepare statement
	 * @throws SQLException if a database error occurs
	 */
	private PreparedStatement createQuery() throws SQLException {
		// create the query
		StringBuilder query = new StringBuilder("");
		query.append(new StringBuilder("INSERT INTO ").append(tableName).toString());
		
		query.append(" (");
		query.append(getColumnsDefinition());
		query.append(")");
		query.append(" VALUES (");
		// One "?" per mapped column, in column-list order; for example, three columns give "VALUES
		// (?,?,?)".
		for (int i = 0; i < columnMappings.size(); i++) {
			if (i != 0)
				query.append(",");
			query.append("?");
		}
		query.append(")");
		
		// create prepared statement
		return connection.prepareStatement(query.toString());
	}
	
	
	/**
	 * get the prepared statement
	 * @return the prepared statement
	 */
	public PreparedStatement getStatement() {
		return statement;
	}
}
