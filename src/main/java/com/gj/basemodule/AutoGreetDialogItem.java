package com.gj.basemodule;

/** Pop-up queue item of the main screen: the auto-greet dialog. */
public class AutoGreetDialogItem {
}
