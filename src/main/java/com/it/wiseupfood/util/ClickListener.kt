package com.it.wiseupfood.util

import android.view.View

class ClickListener(
    private val row: Int,
    private val column: Int,
    onClickCallback: ClickCallback
) : View.OnClickListener {
    /**
     * A callback for item clicks.
     */
    interface ClickCallback {
        /**
         * Handles a click for the item in the given row and column.
         *
         * @param row    the row of the clicked item
         * @param column the column of the clicked item
         */
        fun onItemClicked(view: View?, row: Int, column: Int)
    }

    private val callback: ClickCallback = onClickCallback

    override fun onClick(view: View) {
        callback.onItemClicked(view, row, column)
    }
}

/**
 * Passes a row click on with the row position and a tag naming what was tapped.
 */
class ItemClickListener(
    private val position: Int,
    private val listener: OnItemClickListener?,
    private val tag: String?
) : View.OnClickListener {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, tag: String)
    }

    override fun onClick(view: View) {
        listener?.onItemClick(view, position, tag.orEmpty())
    }
}

typealias OnItemClickListener = ItemClickListener.OnItemClickListener

typealias ClickCallback = ClickListener.ClickCallback
