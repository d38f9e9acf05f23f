/*
 * Message event kinds, each carrying a fixed integer code that getCode returns for CodedEnum
 * users.
 */
package app.messaging;

import protobuf.CodedEnum;

public enum MessageEvent implements CodedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);
    public final int code;

    private MessageEvent(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
