// Stand-in for the 10Clouds FluidBottomNavigation library (com.tenclouds.fluidbottomnavigation), not served on Maven Central:
// one bottom bar entry (title and icon), under the package the app imports.
package com.talvavan.fluidbottomnavigation

import android.graphics.drawable.Drawable

class FluidBottomNavigationItem(val title: String, val drawable: Drawable?)
