package com.bun.miitmdid.interfaces;

/**
 * Part of the MSA OAID SDK stand-in: what the device's id service supplies.
 */
public interface IdSupplier {
    String getOAID();
}
