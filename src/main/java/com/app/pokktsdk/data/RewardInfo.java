/*
 * Serializable value object that keeps only status and coins as given; coins can be replaced later
 * through setCoins.
 */
package com.app.pokktsdk.data;

import java.io.Serializable;

/**
 * What a gratified video hands to VideoDelegate.onVideoGratified: a status ("1" = played and
 * gratified) and the coins earned. The last two constructor arguments are always "" at the caller.
 */
public class RewardInfo implements Serializable {

    /**
     * Kept as the caller's string; nothing here parses or checks it.
     */
    private String status;
    private String coins;

    public RewardInfo(String status, String coins, String message, String extra) {
        this.status = status;
        this.coins = coins;
    }

    public String getStatus() {
        return status;
    }

    public String getCoins() {
        return coins;
    }

    /**
     * The only mutator; status stays as constructed.
     */
    public void setCoins(String coins) {
        this.coins = coins;
    }
}
