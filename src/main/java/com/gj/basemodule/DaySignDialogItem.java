package com.gj.basemodule;

/** Pop-up queue item of the main screen: the daily sign-in dialog. */
public class DaySignDialogItem {
}
