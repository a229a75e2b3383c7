package com.bun.miitmdid.interfaces;

/**
 * Part of the MSA OAID SDK stand-in: told when the id service has answered; the supplier is null
 * when it has no ids.
 */
public interface IdSupplierListener {
    void onSupport(IdSupplier idSupplier);
}
