package com.gj.basemodule;

/** Pop-up queue item of the main screen: the earn-money dialog. */
public class EarnMoneyDialogItem {
}
