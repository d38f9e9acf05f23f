/*
 * Holds three optional strings, each null until assigned.
 */
package app.input;

public final class TextBundle {
    public String primary_string = null;
    public String secondary_string = null;
    public String tertiary_string = null;
}
