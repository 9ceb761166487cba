// Stand-in for the B4A runtime's DialogResponse: the values Msgbox2 returns (DialogInterface's BUTTON_* values).
package anywheresoftware.b4a.keywords.constants;

public class DialogResponse {
    /**
     * NEGATIVE is not defined in this stub, unlike B4A's DialogResponse, which has it.
     */
    public static final int POSITIVE = android.content.DialogInterface.BUTTON_POSITIVE;
    public static final int CANCEL = android.content.DialogInterface.BUTTON_NEUTRAL;
}
