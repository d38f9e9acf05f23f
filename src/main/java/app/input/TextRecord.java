/*
 * Groups four optional strings and an untyped item list, all null until set, with an enabled flag
 * that starts false.
 */
package app.input;

import java.util.ArrayList;

public final class TextRecord {
    public String name = null;
    public String value = null;
    public String text = null;
    public String hint = null;
    public ArrayList items = null;
    public boolean enabled = false;
}
