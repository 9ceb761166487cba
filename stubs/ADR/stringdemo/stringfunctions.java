// Stand-in for the StringFunctions library (ADR.stringdemo); _vvvvvv1 is its obfuscated Val.
package ADR.stringdemo;

public class stringfunctions {
    /** Val: the numeric value of the text (surrounding blanks ignored); a non-numeric text throws NumberFormatException. */
    public double _vvvvvv1(String text) {
        return Double.parseDouble(text.trim());
    }
}
