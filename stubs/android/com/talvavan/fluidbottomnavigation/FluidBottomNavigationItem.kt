// Stand-in for the FluidBottomNavigation library (com.talvavan.fluidbottomnavigation), not served on Maven Central:
// one bottom bar entry (title and icon).
package com.talvavan.fluidbottomnavigation

import android.graphics.drawable.Drawable

class FluidBottomNavigationItem(val title: String, val drawable: Drawable?)
