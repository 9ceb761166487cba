// Stand-in for the AHViewPager library's AHViewPagerTabs: the app only constructs it.
package de.amberhome.viewpager;

public class AHViewPagerTabs {
}
