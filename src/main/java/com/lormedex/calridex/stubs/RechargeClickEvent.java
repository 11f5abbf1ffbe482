package com.lormedex.calridex.stubs;

/** EventBus event: the recharge button was tapped; open the full-screen recharge page. */
public class RechargeClickEvent {
}
