// Stand-in for the appcompat text view styleable; index 14 is its boolean (emoji) switch, here
// the framework's fallbackLineSpacing attribute. Ids are sorted, as a styleable needs.
package style;

public final class StyleAttrs {
    public static final int[] textViewAttrs = {
        android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
        android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
        android.R.attr.gravity, android.R.attr.ellipsize, android.R.attr.maxLines,
        android.R.attr.lines, android.R.attr.singleLine, android.R.attr.inputType,
        android.R.attr.imeOptions, android.R.attr.breakStrategy, android.R.attr.fallbackLineSpacing
    };

    static {
        // fallbackLineSpacing has the highest id, so it stays at index 14.
        java.util.Arrays.sort(textViewAttrs);
    }
}
