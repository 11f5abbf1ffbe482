/*
 * RedEnvelopeDialogView calls onOpen after disabling its open button, and onClose on close.
 */
package com.zenlemex.chatapp.redenvelope

/** The red envelope's buttons: open it, close the dialog. */
interface RedEnvelopeListener {
    fun onOpen()
    fun onClose()
}
