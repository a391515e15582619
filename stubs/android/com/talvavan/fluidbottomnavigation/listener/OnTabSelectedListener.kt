// Stand-in for the 10Clouds FluidBottomNavigation library (com.tenclouds.fluidbottomnavigation), not served on Maven Central:
// the tab listener the app implements, under the package the app imports.
package com.talvavan.fluidbottomnavigation.listener

interface OnTabSelectedListener {
    fun onTabSelected(position: Int)
}
