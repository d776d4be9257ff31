/*
 * Checks IPUtils.internalIp4 on the private ranges 10/8, 172.16/12 and 192.168/16, rejecting
 * addresses just past the 172 and 192.168 ranges and a public one.
 */
package org.dorvavex.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPUtilsTest {

    @Test
    public void privateRangesAreInternalAndTheirEdgesAreNot() {
        assertTrue(IPUtils.internalIp4("10.1.2.3"));
        assertTrue(IPUtils.internalIp4("172.31.0.1"));
        assertFalse(IPUtils.internalIp4("172.32.0.1"));
        assertTrue(IPUtils.internalIp4("192.168.1.1"));
        assertFalse(IPUtils.internalIp4("192.169.1.1"));
        assertFalse(IPUtils.internalIp4("8.8.8.8"));
    }
}
