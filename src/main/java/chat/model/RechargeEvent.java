/*
 * Tells the receiver which recharge entry to open; showDialog is public and not final.
 */
package chat.model;

/** Opens recharge: the dialog when showDialog, else the recharge H5 page. */
public class RechargeEvent {
    public boolean showDialog;

    public RechargeEvent(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
