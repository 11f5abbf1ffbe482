package com.gj.basemodule;

/** EventBus event: the server asks the main screen to show the earn-money dialog. */
public class EarnMoneyEvent {
}
