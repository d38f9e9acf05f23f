// Stand-in for Play services' marker of a parcelable that a converter reads field by field.
package converter;

public interface StructuredParcelable {
}
