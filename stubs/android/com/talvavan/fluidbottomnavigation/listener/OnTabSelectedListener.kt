// Stand-in for the FluidBottomNavigation library (com.talvavan.fluidbottomnavigation), not served on Maven Central:
// the tab listener the app implements.
package com.talvavan.fluidbottomnavigation.listener

interface OnTabSelectedListener {
    fun onTabSelected(position: Int)
}
