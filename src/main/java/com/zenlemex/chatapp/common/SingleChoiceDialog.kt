/*
 * The Builder collects the height, items, checked position and listener, and create wraps one
 * AlertDialog. The dialog is built once, so later Builder changes do not reach it.
 */
package com.zenlemex.chatapp.common

import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup

/** A list of choices, one checked; picking one closes the list and tells onSelected its position. */
class SingleChoiceDialog private constructor(private val dialog: AlertDialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    class Builder(private val context: Context) {
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var items: List<String> = emptyList()
        /**
         * -1 checks no item.
         */
        private var selected = -1
        private var onSelected: (Int) -> Unit = {}

        /** The list's height in pixels, as the setting page passes it. */
        fun title(height: Int): Builder {
            this.height = height
            return this
        }

        fun items(items: List<String>): Builder {
            this.items = items
            return this
        }

        fun selected(position: Int): Builder {
            selected = position
            return this
        }

        fun onSelected(listener: (Int) -> Unit): Builder {
            onSelected = listener
            return this
        }

        fun create(): SingleChoiceDialog {
            val dialog = AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toTypedArray(), selected) { d, which ->
                    d.dismiss()
                    // The dialog is dismissed before the listener runs, so onSelected can open
                    // another dialog without this one still showing.
                    onSelected(which)
                }
                .create()
            // The list view exists only once the dialog is shown, so the height is applied in the
            // show listener. The default WRAP_CONTENT keeps the list's natural size.
            dialog.setOnShowListener { dialog.listView?.layoutParams?.height = height }
            return SingleChoiceDialog(dialog)
        }
    }
}
