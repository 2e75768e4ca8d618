package com.bun.supplier;

/**
 * Stand-in for the MSA (mobile security alliance) id SDK, which is not served: the supplier of the
 * device's anonymous ids.
 */
public interface IdSupplier {

    String getOAID();
}
