package jn.willfrydev.xhubblocks.lib.mysql.cj.xdevapi;

import java.util.Map;

/**
 * Represents either a base table or a view, and isView tells them apart. Each statement method
 * documents a new instance, so builders from separate calls share no filters, columns or values.
 * Configure and execute each one on its own.
 */
public interface Table extends DatabaseObject {

    /**
     * Returns a new instance of
     * {@link InsertStatement} using the {@link Table}.
     *
     * @return An InsertStatement.
     */
    InsertStatement insert();

    /**
     * Returns a new instance of {@link InsertStatement}
     * using the {@link Table} and specified columns.
     *
     * @return An InsertStatement.
     */
    InsertStatement insert(String... columns);

    /**
     * Returns a new instance of {@link InsertStatement} for a {@link Table}.
     *
     * @return An InsertStatement.
     *
     * <pre>{@code
     * Map<String, Object> values = new HashMap<>();
     * values.put("age", 28);
     * values.put("birthdate", Literal.expr("curdate()"));
     * values.put("date", new Date());
     * coll.insert(values).execute();
     * }</pre>
     * @param	values
     * 		a non-null Map containing {@link Table} columns to values
     */
    InsertStatement insert(Map<String, Object> values);

    /**
     * Returns a new instance of {@link SelectStatement} for a {@link Table}'s data.
     *
     * @return A SelectStatement.
     */
    SelectStatement select(String... projection);

    /**
     * Returns a new instance of {@link UpdateStatement} for a {@link Table}'s data.
     *
     * @return An UpdateStatement.
     */
    UpdateStatement update();

    /**
     * Returns a new instance of {@link DeleteStatement} for a {@link Table}'s data.
     *
     * @return A DeleteStatement.
     */
    DeleteStatement delete();

    /**
     * Get the {@link Table} row count.
     *
     * @return Count of rows.
     */
    long count();

    /**
     * Checks if this is a view or a table.
     *
     * @return {@code true} if the instance represents a table view, {@code false} otherwise
     */
    boolean isView();

}
