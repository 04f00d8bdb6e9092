package com.pelnolio.define.bean;

/** A role's balance in game currency. */
public class Balance {
    private long number;

    public long getNumber() { return number; }
}
