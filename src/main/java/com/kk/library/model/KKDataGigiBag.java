/*
 * Holds one item's id, gid, name, info, balance values, instructions and an int receive. Values
 * are set once through the constructor and read through getters; there are no setters, though
 * every field is public.
 */
package com.kk.library.model;

public class KKDataGigiBag {

    public String id;
    public String gid;
    public String name;
    public String info;
    public String balance;
    public String balanced;
    public String instructions;
    public int receive;

    /**
     * Parameter order puts instructions fourth, before info, unlike the field order; positional
     * callers must follow this signature, e.g. new KKDataGigiBag(id, gid, name, instructions,
     * info, balance, balanced, receive).
     */
    public KKDataGigiBag(String id, String gid, String name, String instructions, String info, String balance, String balanced, int receive) {
        this.id = id;
        this.gid = gid;
        this.name = name;
        this.info = info;
        this.balance = balance;
        this.balanced = balanced;
        this.instructions = instructions;
        this.receive = receive;
    }


    public String getBalance() {
        return balance;
    }

    public String getBalanced() {
        return balanced;
    }

    public String getGid() {
        return gid;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getName() {
        return name;
    }

    public int getReceive() {
        return receive;
    }
}
