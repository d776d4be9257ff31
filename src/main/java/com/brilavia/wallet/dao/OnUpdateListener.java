/*
 * Single-method callback that hands one string to its implementer.
 */
package com.brilavia.wallet.dao;

public interface OnUpdateListener {

    void  update(String str) ;
}
