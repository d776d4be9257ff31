/* Stand-in for com.carlt.networklibs (annotation-driven network change notifier): the network kinds
 * handed to @NetWork methods. AUTO in an annotation means "every kind". */
package com.carlt.networklibs;

public enum NetType {
    AUTO, WIFI, CMNET, CMWAP, NONE
}
