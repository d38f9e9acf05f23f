/*
 * Message delivery kinds, each bound to a fixed integer code that getCode exposes through
 * CodedEnum.
 */
package app.messaging;

import protobuf.CodedEnum;

public enum MessageType implements CodedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);
    public final int code;

    private MessageType(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
