// Stand-in for the B4A runtime's Bit: bitwise operations on ints.
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int Or(int a, int b) {
        return a | b;
    }

    public static int And(int a, int b) {
        return a & b;
    }

    public static int Xor(int a, int b) {
        return a ^ b;
    }

    public static int ShiftLeft(int value, int shift) {
        return value << shift;
    }

    /** Lower-case hex digits without leading zeros, like Integer.toHexString. */
    public static String ToHexString(int value) {
        return Integer.toHexString(value);
    }
}
