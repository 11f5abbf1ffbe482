// Stand-in for the Sobot customer-service SDK (not served): the user and session settings handed to
// ZCSobotApi.openZCChat.
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

public class Information implements Serializable {

    private String partnerid;
    private String user_nick;
    private String user_tels;
    private String app_key;
    private String isVip;
    private boolean artificialIntelligence;
    private boolean useVoice = true;
    private int service_mode;
    private Map<String, String> customer_fields;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    /**
     * Only partnerid has a getter here, so the other values are set but never read. The SDK's
     * Information has getters for them all.
     */
    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }

    public void setCustomer_fields(Map<String, String> customer_fields) {
        this.customer_fields = customer_fields;
    }
}
