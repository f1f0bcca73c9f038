/*
 * Click callback that reports which BrowserVideoModel item was selected.
 */
package com.app.test.tiktok.Interfaces

import com.app.test.tiktok.Models.BrowserVideoModel

interface BrowserVideoAdapterListener {
    fun onClicked(model: BrowserVideoModel)
}
