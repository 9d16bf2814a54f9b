package androidx.fragment.app;

/**
 * Stands for androidx's FragmentPagerAdapter under its obfuscated name.
 */
@SuppressWarnings("deprecation")
public abstract class t_2 extends FragmentPagerAdapter {
    public t_2(FragmentManager fm) {
        super(fm);
    }
}
