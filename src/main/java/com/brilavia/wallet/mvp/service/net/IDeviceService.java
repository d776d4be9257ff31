/*
 * Declares a service interface that has no request methods.
 */
package com.brilavia.wallet.mvp.service.net;

public interface IDeviceService {
}
