/*
 * Ignores modelClass and always builds CallGiftPanelViewModel with toUid, so it must only be asked
 * for that class.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the call's gift panel model for the call peer toUid. */
class CallGiftPanelViewModelFactory(private val toUid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CallGiftPanelViewModel(toUid) as T
}
