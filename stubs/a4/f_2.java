package a4;

/**
 * Stand-in for a Google Mobile Ads request (AdRequest) under its obfuscated name, see r4.c_2.
 */
public class f_2 {
    private f_2() {
    }

    /** AdRequest.Builder */
    public static class a_2 {
        /** build */
        public f_2 c() {
            return new f_2();
        }
    }
}
