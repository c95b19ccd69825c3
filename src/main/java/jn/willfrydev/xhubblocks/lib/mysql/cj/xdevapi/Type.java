/*
 * Enumerates value type kinds: numeric widths, JSON, string, bytes, temporal, set, enum and
 * geometry.
 */
package jn.willfrydev.xhubblocks.lib.mysql.cj.xdevapi;

public enum Type {
    BIT, TINYINT, SMALLINT, MEDIUMINT, INT, BIGINT, FLOAT, DECIMAL, DOUBLE, JSON, STRING, BYTES, TIME, DATE, DATETIME, TIMESTAMP, SET, ENUM, GEOMETRY;
}
