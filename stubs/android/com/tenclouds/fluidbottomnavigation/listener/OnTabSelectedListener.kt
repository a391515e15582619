// Stand-in for the FluidBottomNavigation library (com.tenclouds.fluidbottomnavigation), not served on Maven Central:
// the tab listener the app implements.
package com.tenclouds.fluidbottomnavigation.listener

interface OnTabSelectedListener {
    fun onTabSelected(position: Int)
}
