/*
 * Immutable description of one table: its name and create statement, plus optional parallel arrays
 * of upgrade statements and column names, both null when the two-argument constructor is used.
 */
package cn.uc.gamesdk.lib.database;

/**
 * 表名、建表语句，以及升级时要补充的列和对应的语句。
 */
public class TableInfo {
	private final String tableName;
	private final String createSql;
	private final String[] updateSqls;
	private final String[] updateColumns;

	public TableInfo(String tableName, String createSql) {
		this(tableName, createSql, null, null);
	}

	public TableInfo(String tableName, String createSql, String[] updateSqls, String[] updateColumns) {
		this.tableName = tableName;
		this.createSql = createSql;
		this.updateSqls = updateSqls;
		this.updateColumns = updateColumns;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		return createSql;
	}

	public String[] getUpdateSqls() {
		// Returns the stored array itself, so a caller that changes it changes what this object
		// holds.
		return updateSqls;
	}

	public String[] getUpdateColumns() {
		return updateColumns;
	}
}
