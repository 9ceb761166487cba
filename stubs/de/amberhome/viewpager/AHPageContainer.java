// Stand-in for the AHViewPager library's AHPageContainer: the app only constructs it.
package de.amberhome.viewpager;

public class AHPageContainer {
}
