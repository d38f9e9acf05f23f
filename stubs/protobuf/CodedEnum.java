// Stand-in for the protobuf encoder's enum interface: the number written for an enum value.
package protobuf;

public interface CodedEnum {
    int getCode();
}
