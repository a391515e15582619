// Stand-in for the FluidBottomNavigation library (com.tenclouds.fluidbottomnavigation), not served on Maven Central:
// one bottom bar entry (title and icon).
package com.tenclouds.fluidbottomnavigation

import android.graphics.drawable.Drawable

class FluidBottomNavigationItem(val title: String, val drawable: Drawable?)
