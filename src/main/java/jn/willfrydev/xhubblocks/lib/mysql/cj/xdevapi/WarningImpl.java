/*
 * Wraps a protocol warning and answers each level, code and message read by forwarding it to the
 * wrapped object, which is held by reference rather than copied.
 */
package jn.willfrydev.xhubblocks.lib.mysql.cj.xdevapi;

public class WarningImpl implements Warning {
    private jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.Warning message;

    public WarningImpl(jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.Warning message) {
        this.message = message;
    }

    public int getLevel() {
        return message.getLevel();
    }

    public long getCode() {
        return message.getCode();
    }

    public String getMessage() {
        return message.getMessage();
    }
}
