/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.brilavia.wallet.trc;

public class TrcHttp {
}
