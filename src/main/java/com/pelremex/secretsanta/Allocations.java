/*
 * Pairs a giver with a receiver as a mutable holder of two ContactInfo references, with no checks,
 * so either may be null or both may be the same contact.
 */
package com.pelremex.secretsanta;

public class Allocations {

    ContactInfo Giver;
    ContactInfo Receiver;

    public Allocations(ContactInfo giver, ContactInfo receiver)
    {
        this.Giver = giver;
        this.Receiver = receiver;
    }

    //---retrieve the giver---
    public ContactInfo getGiver() {
        return Giver;
    }

    //---set the giver---
    public void setGiver(ContactInfo giver) {
        Giver = giver;
    }

    //---retrieve the receiver---
    public ContactInfo getReceiver() {
        return Receiver;
    }

    //---set the receiver---
    public void setReceiver(ContactInfo receiver) {
        Receiver = receiver;
    }

}
