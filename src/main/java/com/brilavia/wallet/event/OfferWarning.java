/*
 * Holds a list of address strings, kept as the same reference passed in.
 */
package com.brilavia.wallet.event;

import java.util.List;

public class OfferWarning {
    public List<String> address;

    public OfferWarning(List<String> address) {
        this.address = address;
    }
}
