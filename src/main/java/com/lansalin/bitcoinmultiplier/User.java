/*
 * Plain record of a user's name, email, satoshi balance and referral code, shaped so Firebase
 * Realtime Database can map it through its public fields and no-argument constructor.
 */
package com.lansalin.bitcoinmultiplier;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String name;
    public String email;
    public Double satoshi;
    public String referral;


    public User() {
       //empty constructor
    }

    public User(String name, String email, Double satoshi, String referral) {
        this.name = name;
        this.email = email;
        this.satoshi = satoshi;
        this.referral = referral;
    }

}
