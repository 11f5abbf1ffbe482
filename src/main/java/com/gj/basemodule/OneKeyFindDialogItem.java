package com.gj.basemodule;

/** Pop-up queue item of the main screen: the one-key find dialog. */
public class OneKeyFindDialogItem {
}
