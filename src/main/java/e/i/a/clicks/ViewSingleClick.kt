package e.i.a.clicks

import android.view.View

/**
 * Each call installs a fresh listener with the default 2000 ms interval.
 */
fun View.setOnSingleClickListener(onSingleCLick: (View) -> Unit) =
    setOnClickListener(SingleClickListener(callback = onSingleCLick))
