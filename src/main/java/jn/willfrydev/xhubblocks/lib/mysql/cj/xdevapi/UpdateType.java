/*
 * Enumerates update operation kinds, from a plain set to item, array and merge-patch edits.
 */
package jn.willfrydev.xhubblocks.lib.mysql.cj.xdevapi;

public enum UpdateType {
    SET, ITEM_REMOVE, ITEM_SET, ITEM_REPLACE, ITEM_MERGE, ARRAY_INSERT, ARRAY_APPEND, MERGE_PATCH;
}
