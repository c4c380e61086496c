package com.pelremex.secretsanta;

/**
 * One group member: the display name and the phone number the Secret Santa SMS goes to.
 */
public class ContactInfo {

    String name;
    String number;

    public ContactInfo(String name, String number)
    {
        this.name = name;
        this.number = number;
    }

    //---retrieve the name---
    public String getName() {
        return name;
    }

    //---retrieve the number---
    public String getNumber() {
        return number;
    }

}
