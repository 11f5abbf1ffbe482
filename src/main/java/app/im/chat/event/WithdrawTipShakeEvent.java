package app.im.chat.event;

/** EventBus event: the shake of the can-withdraw tip ended. */
public class WithdrawTipShakeEvent {
}
