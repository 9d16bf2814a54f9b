package a4;

/**
 * Stand-in for a Google Mobile Ads load error (LoadAdError) under its obfuscated name, see r4.c_2.
 */
public class k_2 extends a_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    public k_2(int code, String message) {
        super(code, message);
    }
}
