// Stand-in for the AHViewPager library's AHViewPager: the app only constructs it.
package de.amberhome.viewpager;

public class AHViewPager {
}
