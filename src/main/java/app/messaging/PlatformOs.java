/*
 * Client operating system kinds, each with a fixed integer code that getCode exposes through
 * CodedEnum.
 */
package app.messaging;

import protobuf.CodedEnum;

public enum PlatformOs implements CodedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);
    public final int code;

    private PlatformOs(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
