package com.bun.supplier;

/**
 * Stand-in for the MSA id SDK, which is not served: hears the answer of an id lookup.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
