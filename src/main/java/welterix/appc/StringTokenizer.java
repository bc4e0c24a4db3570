/*
 * Splits a text into tokens from left to right. pos only moves forward. Both public calls first
 * skip delimiter characters, and nextToken then takes characters up to the next delimiter.
 */
package welterix.appc;

/**
 * CLDC has no java.util.StringTokenizer: splits a text on any of the delimiter characters,
 * skipping empty tokens.
 */
public final class StringTokenizer {

    private final String str;
    private final String delimiters;
    private int pos = 0;

    public StringTokenizer(String str, String delimiters) {
        // A null text is treated as empty, so hasMoreTokens is false at once.
        this.str = str == null ? "" : str;
        this.delimiters = delimiters;
    }

    private void skipDelimiters() {
        while (pos < str.length() && delimiters.indexOf(str.charAt(pos)) >= 0) {
            pos++;
        }
    }

    public boolean hasMoreTokens() {
        skipDelimiters();
        return pos < str.length();
    }

    public String nextToken() {
        skipDelimiters();
        int start = pos;
        while (pos < str.length() && delimiters.indexOf(str.charAt(pos)) < 0) {
            pos++;
        }
        // With no token left, start equals pos, so the result is the empty string.
        return str.substring(start, pos);
    }
}
