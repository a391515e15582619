/*
 * Shows the source_detail layout as a fragment and, when it is torn down, passes its outcome back
 * to the screen that opened it. Arguments received at creation are kept in savedState. onDestroy
 * then marks the home list for refresh and makes the main activity's navigation visible again.
 * Finally it calls the target fragment's onActivityResult with RESULT_OK, adding like and update
 * flags only when updated is true.
 */
package com.it.wiseupfood.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.it.wiseupfood.R
import com.it.wiseupfood.base.dto.ProductDto
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.util.InputValidator

class SourceDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * The isLike value of product is what gets reported back as "islike".
     */
    private var product = ProductDto()
    private var updated = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        when (view.id) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // savedState starts out holding the launch arguments and is replaced in onDestroy when a
        // result bundle is built.
        savedState = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.source_detail, container, false)

        return view
    }

    override fun onDestroy() {

        // Set before leaving, so the home list reloads the next time it is shown.
        HomeListFragment.shouldRefreshList = true

        // The host must be a MainActivity, otherwise this cast throws.
        if (activity != null) {
                (activity as MainActivity).setNavigationVisibility(View.VISIBLE)
        }

        // Report the result back to the fragment that opened this screen
        if (targetFragment != null && targetRequestCode != 0) {
            val intent = Intent()

            // When updated is false the intent carries no extras, so the receiver still gets
            // RESULT_OK but no flags.
            if (updated) {
                savedState = Bundle()
                savedState!!.putBoolean("islike", product.isLike)
                savedState!!.putBoolean("isUpdate", updated)
                intent.putExtras(savedState!!)
            }

            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }
        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireContext throws unless the fragment is attached, which holds once its view has
        // been created.
        utilities = InputValidator(requireContext())
    }
}
