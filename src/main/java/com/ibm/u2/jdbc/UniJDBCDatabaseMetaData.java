/*
 * Answers JDBC metadata questions for one connection. Identity answers are read from the
 * connection, whose server product version is returned as the major version, and from the driver's
 * combined version number. The isolation, result set type and concurrency checks return fixed
 * answers. getTables and getColumns build SQL against catalog views and hand it to queryCatalog,
 * which binds each pattern as a marker and returns the open result set. The remaining methods
 * delegate to notSupport, which always throws, so their return statements are never reached.
 */
package com.ibm.u2.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Describes the connection, its server and the driver, and the server's tables and columns from
 * its catalog views UV_TABLES and UV_COLUMNS; every other method raises 951016.
 */
public class UniJDBCDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Fixed at construction; every answer and catalog query goes through it.
	 */
	private UniJDBCConnection mConnection;
	/**
	 * Taken once so that notSupport can build its exception without asking the connection each
	 * time.
	 */
	private UniJDBCMsgFactory mMsgFactory;

	public UniJDBCDatabaseMetaData(UniJDBCConnection connection)
	{
		mConnection = connection;
		mMsgFactory = connection.getMsgFactory();
	}

	/**
	 * Always throws SS_UNSUPPORTED_FUNC; callers never reach the placeholder return that follows
	 * the call.
	 */
	private void notSupport() throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED_FUNC);
	}

	public Connection getConnection() throws SQLException
	{
		return mConnection;
	}

	public String getURL() throws SQLException
	{
		return mConnection.getURL();
	}

	public String getUserName() throws SQLException
	{
		// Relies on the connection being a UniJDBCConnectionImpl; any other implementation makes
		// the cast throw ClassCastException.
		return ((UniJDBCConnectionImpl) mConnection).getUserName();
	}

	/**
	 * The connection's dbms type, UNIVERSE or UNIDATA.
	 */
	public String getDatabaseProductName() throws SQLException
	{
		// Any connection that does not report UniVerse is named UNIDATA; there is no third answer.
		return mConnection.isUniverse() ? UniJDBCConnection.DBMSTYPE_UNIVERSE : UniJDBCConnection.DBMSTYPE_UNIDATA;
	}

	/**
	 * The server product version that the server reported at logon.
	 */
	public String getDatabaseProductVersion() throws SQLException
	{
		// Same number as getDatabaseMajorVersion, as a decimal string.
		return Integer.toString(mConnection.getServerProductVersion());
	}

	public int getDatabaseMajorVersion() throws SQLException
	{
		return mConnection.getServerProductVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException
	{
		// Always 0, because the whole server product version is returned as the major version.
		return 0;
	}

	public String getDriverName() throws SQLException
	{
		// The fully qualified name of the driver class, not a display name.
		return UniJDBCDriver.class.getName();
	}

	public String getDriverVersion() throws SQLException
	{
		// Example: a combined version of 412 gives "4.12", while 405 gives "4.5", as the minor
		// part is not zero-padded.
		return getDriverMajorVersion() + "." + getDriverMinorVersion();
	}

	public int getDriverMajorVersion()
	{
		// The combined number keeps the minor version in its last two decimal digits; integer
		// division drops them.
		return UniJDBCDriver.getMajorMinorVersion() / 100;
	}

	public int getDriverMinorVersion()
	{
		// The remainder keeps those two digits, so the minor version runs from 0 to 99.
		return UniJDBCDriver.getMajorMinorVersion() % 100;
	}

	public boolean supportsTransactions() throws SQLException
	{
		// Fixed true, independent of the server.
		return true;
	}

	/**
	 * The levels that setTransactionIsolation accepts.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// Example: TRANSACTION_READ_COMMITTED gives true, while any value outside the five
		// standard constants, such as 3, gives false.
		switch (level)
		{
			case Connection.TRANSACTION_NONE:
			case Connection.TRANSACTION_READ_UNCOMMITTED:
			case Connection.TRANSACTION_READ_COMMITTED:
			case Connection.TRANSACTION_REPEATABLE_READ:
			case Connection.TRANSACTION_SERIALIZABLE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The types that createStatement and prepareStatement accept.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		// TYPE_SCROLL_SENSITIVE and any other value give false.
		return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		// Example: TYPE_SCROLL_INSENSITIVE with CONCUR_UPDATABLE gives false, since only read-only
		// concurrency passes.
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
	{
		// Throws rather than returning an empty result, like the other unsupported catalog
		// methods.
		notSupport();
		return null;
	}

	public boolean isReadOnly() throws SQLException
	{
		// A caller asking whether the connection is read-only gets an exception, not false.
		notSupport();
		return false;
	}

	public int getResultSetHoldability() throws SQLException
	{
		// Holdability is not reported; the call throws rather than naming a holdability constant.
		notSupport();
		return 0;
	}

	public boolean allProceduresAreCallable() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean nullsAreSortedHigh() throws SQLException
	{
		// None of the four null-ordering questions is answered; each throws.
		notSupport();
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean usesLocalFiles() throws SQLException
	{
		// Whether the server keeps data in local files is not reported.
		notSupport();
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		// The identifier case questions all throw, so tools must not rely on them to decide how to
		// quote names.
		notSupport();
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		notSupport();
		return false;
	}

	public String getIdentifierQuoteString() throws SQLException
	{
		// No quote string is reported; the call throws instead of returning a space or null.
		notSupport();
		return null;
	}

	public String getSQLKeywords() throws SQLException
	{
		notSupport();
		return null;
	}

	public String getNumericFunctions() throws SQLException
	{
		// The function lists throw instead of returning empty strings.
		notSupport();
		return null;
	}

	public String getStringFunctions() throws SQLException
	{
		notSupport();
		return null;
	}

	public String getSystemFunctions() throws SQLException
	{
		notSupport();
		return null;
	}

	public String getTimeDateFunctions() throws SQLException
	{
		notSupport();
		return null;
	}

	public String getSearchStringEscape() throws SQLException
	{
		notSupport();
		return null;
	}

	public String getExtraNameCharacters() throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		// Grammar feature checks such as aliasing, ORDER BY and GROUP BY all throw, so a caller
		// cannot learn of them here.
		notSupport();
		return false;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsConvert() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsGroupBy() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		// Throws, so a caller cannot learn here whether one execute may yield several results.
		notSupport();
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		// Even the minimum grammar question throws, as do the other SQL level checks below.
		notSupport();
		return false;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		// None of the three outer join checks is answered.
		notSupport();
		return false;
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		notSupport();
		return false;
	}

	public String getSchemaTerm() throws SQLException
	{
		// Schema, procedure and catalog terms are not reported.
		notSupport();
		return null;
	}

	public String getProcedureTerm() throws SQLException
	{
		notSupport();
		return null;
	}

	public String getCatalogTerm() throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean isCatalogAtStart() throws SQLException
	{
		notSupport();
		return false;
	}

	public String getCatalogSeparator() throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		// The schema and catalog usage checks throw, though getTables and getColumns still filter
		// on TABLE_SCHEM.
		notSupport();
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		// Positioned update and delete and SELECT FOR UPDATE are not reported;
		// supportsResultSetConcurrency accepts only CONCUR_READ_ONLY.
		notSupport();
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		// Stored procedure support is not reported, nor are the procedure lists below.
		notSupport();
		return false;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsUnion() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsUnionAll() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		// Cursor and statement survival across commit and rollback is not reported; each of these
		// four checks throws.
		notSupport();
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		notSupport();
		return false;
	}

	public int getMaxBinaryLiteralLength() throws SQLException
	{
		// The size limit methods throw rather than returning 0, which JDBC uses for no known
		// limit.
		notSupport();
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxConnections() throws SQLException
	{
		// No connection limit is reported.
		notSupport();
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxIndexLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxRowSize() throws SQLException
	{
		notSupport();
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		notSupport();
		return false;
	}

	public int getMaxStatementLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxStatements() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getMaxUserNameLength() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getDefaultTransactionIsolation() throws SQLException
	{
		// Throws even though supportsTransactions answers true, so no default level is available
		// from here.
		notSupport();
		return 0;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		notSupport();
		return false;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		// Procedure metadata is not available.
		notSupport();
		return null;
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		notSupport();
		return null;
	}

	/**
	 * Runs a catalog query with its patterns as markers, on a statement marked internal so that
	 * closing the result set closes the statement too. A null pattern matches everything.
	 */
	private ResultSet queryCatalog(String sql, String[] values) throws SQLException
	{
		// The cast requires this connection's prepareStatement to return a
		// UniJDBCPreparedStatement.
		UniJDBCPreparedStatement stmt = (UniJDBCPreparedStatement) mConnection.prepareStatement(sql);
		// Marked before markers are bound and the query runs, so the statement is already internal
		// when it yields the result set.
		stmt.markInternalStatement(true);
		for (int i = 0; i < values.length; i++)
		{
			// Markers are numbered from 1 in the order of values, and a null becomes "%", which
			// LIKE matches against any value. Example: {null, "CUST%"} binds "%" and "CUST%".
			// Inside the TABLE_TYPE IN list, a "%" compares as a plain value, not a pattern.
			stmt.setString(i + 1, (values[i] == null) ? "%" : values[i]);
		}
		// The result set is returned open; the caller closes it.
		return stmt.executeQuery();
	}

	/**
	 * Tables from the server's UV_TABLES catalog view; there are no catalogs, so catalog is not
	 * used.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		// A StringBuffer is used because the IN list is appended only when types are given.
		StringBuffer sql = new StringBuffer("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS,"
			+ " TYPE_CAT, TYPE_SCHEM, TYPE_NAME, SELF_REFERENCING_COL_NAME, REF_GENERATION"
			+ " FROM UV_TABLES WHERE TABLE_SCHEM LIKE ? AND TABLE_NAME LIKE ?");
		// Two pattern markers plus one per type; example: types {"TABLE", "VIEW"} gives four
		// values.
		String[] values = new String[2 + ((types == null) ? 0 : types.length)];
		values[0] = schemaPattern;
		values[1] = tableNamePattern;
		// A null types array adds no type filter; an empty array still adds the clause with no
		// markers, giving IN ().
		if (types != null)
		{
			sql.append(" AND TABLE_TYPE IN (");
			for (int i = 0; i < types.length; i++)
			{
				// The first marker has no comma; two types give (?, ?).
				sql.append((i == 0) ? "?" : ", ?");
				// Type markers follow the two pattern markers, so type i is bound at marker
				// position 3 + i.
				values[2 + i] = types[i];
			}
			sql.append(")");
		}
		// The order matches what JDBC specifies for getTables results.
		sql.append(" ORDER BY TABLE_TYPE, TABLE_SCHEM, TABLE_NAME");
		return queryCatalog(sql.toString(), values);
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// Schema lists are not returned, though schema patterns work in getTables.
		notSupport();
		return null;
	}

	public ResultSet getSchemas() throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getCatalogs() throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getTableTypes() throws SQLException
	{
		// No list of table types is returned, so callers of getTables must know the TABLE_TYPE
		// values themselves.
		notSupport();
		return null;
	}

	/**
	 * Columns from the server's UV_COLUMNS catalog view; catalog is not used.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// The three markers are bound as schema, table and column patterns. Example:
		// getColumns(null, null, "ORDERS", null) binds "%", "ORDERS" and "%" and returns the
		// columns of every table named ORDERS, by schema then ordinal position.
		return queryCatalog("SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, TYPE_NAME,"
			+ " COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS, NUM_PREC_RADIX, NULLABLE, REMARKS, COLUMN_DEF,"
			+ " SQL_DATA_TYPE, SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE"
			+ " FROM UV_COLUMNS WHERE TABLE_SCHEM LIKE ? AND TABLE_NAME LIKE ? AND COLUMN_NAME LIKE ?"
			+ " ORDER BY TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION",
			new String[] { schemaPattern, tableNamePattern, columnNamePattern });
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		// Privilege metadata is not available for columns or tables.
		notSupport();
		return null;
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		// Row identifier and version column queries throw, so tools cannot find a unique row key
		// here.
		notSupport();
		return null;
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		// Key and index metadata are not available.
		notSupport();
		return null;
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		// Type info is not reported.
		notSupport();
		return null;
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		// The nine visibility and detection checks all throw for every result set type, including
		// the two that supportsResultSetType accepts.
		notSupport();
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		// Batch support is not reported either way; the call throws.
		notSupport();
		return false;
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean supportsSavepoints() throws SQLException
	{
		// Savepoints, named parameters, multiple open results and generated keys are not reported.
		notSupport();
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		notSupport();
		return false;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		// Throws for every holdability value.
		notSupport();
		return false;
	}

	public int getJDBCMajorVersion() throws SQLException
	{
		// The JDBC version numbers are not reported.
		notSupport();
		return 0;
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		notSupport();
		return 0;
	}

	public int getSQLStateType() throws SQLException
	{
		notSupport();
		return 0;
	}

	public boolean locatorsUpdateCopy() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException
	{
		notSupport();
		return false;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		// No RowId lifetime is reported.
		notSupport();
		return null;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		notSupport();
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		notSupport();
		return false;
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		// Client info properties are not listed.
		notSupport();
		return null;
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
	{
		// Function metadata, like procedure metadata, is not available.
		notSupport();
		return null;
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
	{
		notSupport();
		return null;
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		notSupport();
		return null;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		notSupport();
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Throws even when iface is this class or DatabaseMetaData itself.
		notSupport();
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Throws for every iface, so callers cannot probe for wrapped objects.
		notSupport();
		return false;
	}
}
