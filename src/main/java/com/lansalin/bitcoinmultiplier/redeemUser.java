/*
 * Payout request of email key, bitcoin address and satoshi amount that redeem writes to
 * redeem/<email>. Its public fields and empty constructor let Firebase map it both ways.
 */
package com.lansalin.bitcoinmultiplier;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class redeemUser {

    public String email;
    public String bitcoinAddress;
    public Double redeem;

    public redeemUser () {
    //empty constructor

    }

    public redeemUser(String email, String bitcoinAddress, Double redeem) {
        this.email = email;
        this.bitcoinAddress = bitcoinAddress;
        this.redeem= redeem;
    }

}
