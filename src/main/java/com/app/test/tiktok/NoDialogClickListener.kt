package com.app.test.tiktok

import android.content.DialogInterface

/**
 * The "No" answer of a dialog: it cancels the dialog.
 */
class NoDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
