/*
 * Re-exposes the protocol warning type in this package without adding any members.
 */
package jn.willfrydev.xhubblocks.lib.mysql.cj.xdevapi;

public interface Warning extends jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.Warning {
}
