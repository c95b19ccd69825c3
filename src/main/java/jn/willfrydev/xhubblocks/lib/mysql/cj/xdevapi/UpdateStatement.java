/*
 * Chainable update builder: set takes one field or a column-to-value map, while where, orderBy and
 * limit narrow which rows change.
 */
package jn.willfrydev.xhubblocks.lib.mysql.cj.xdevapi;

import java.util.Map;

public interface UpdateStatement extends Statement<UpdateStatement, Result> {

    UpdateStatement set(Map<String, Object> values);

    UpdateStatement set(String field, Object value);

    UpdateStatement where(String filter);

    UpdateStatement orderBy(String... items);

    UpdateStatement limit(long rows);

}
