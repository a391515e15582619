/*
 * Shows a list of HomeDto.Result rows with checked flags the user can toggle, and reports submit,
 * reset or cancel through FilterListener. The caller's list is handed to FilterAdapter and changed
 * in place on each checkbox tap, so the caller reads selections from that same list. The callbacks
 * themselves carry no data. Setup errors are printed and swallowed.
 */
package com.it.wiseupfood.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.it.wiseupfood.R
import com.it.wiseupfood.adapter.FilterAdapter
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.base.dto.HomeDto
import com.it.wiseupfood.util.ItemClickListener
import java.util.ArrayList

class FilterDialog(context: Context, title: String, message: String,list:ArrayList<HomeDto.Result>) : Dialog(context) {

    fun getListener(): FilterListener? {
        return listener
    }

    fun setListener(listener: FilterListener?) {
        this.listener = listener
    }

    private var listener: FilterListener? = null
    /**
     * Readable from outside but assigned only here. It stays null if setup throws before the
     * adapter is built.
     */
    var adapter: FilterAdapter? = null
        private set

    init {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_filter)

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setLayout(MATCH_PARENT, WRAP_CONTENT)
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            // Submit and reset notify the listener before dismissing, while cancel dismisses
            // first. None of them undo toggles, so whatever reset does to the list is left to the
            // listener.
            findViewById<RoundTextView>(R.id.rll_submit).setOnClickListener {
                listener?.onSubmit()
                dismiss()
            }

            findViewById<RoundTextView>(R.id.rll_reset).setOnClickListener {
                listener?.onReset()
                dismiss()
            }
            findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
                dismiss()
                listener?.onCancel()
            }

            adapter = FilterAdapter(context,list)
            adapter?.listener = (object : ItemClickListener.OnItemClickListener{
                // Only clicks whose info starts with "Check" flip the row's flag. isChecked must
                // be non-null, because this runs later on a click, outside the init try/catch.
                override fun onItemClick(view: View?, position: Int, info: String) {
                    // Toggle the item when its checkbox is tapped
                    if(info!!.startsWith("Check")){
                        if(list[position].isChecked!!){
                            list[position].isChecked = false
                        }else{
                            list[position].isChecked = true
                        }
                        // notifyDataSetChanged rebinds every row, not just the toggled one.
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
            val homeRecyclerView = findViewById<RecyclerView>(R.id.rv_home)
            homeRecyclerView.layoutManager = LinearLayoutManager(context)
            homeRecyclerView.adapter = adapter

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface FilterListener {
        fun onSubmit()
        fun onReset()
        fun onCancel()
    }

}
