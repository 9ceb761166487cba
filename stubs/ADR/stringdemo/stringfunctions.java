// Stand-in for the StringFunctions library (ADR.stringdemo): only Val, which main calls.
package ADR.stringdemo;

public class stringfunctions {
    /** Val: the numeric value of the text (surrounding blanks ignored); a non-numeric text throws NumberFormatException. */
    public double _val(String text) {
        return Double.parseDouble(text.trim());
    }
}
