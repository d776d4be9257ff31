/*
 * Empty response type with no fields, so an instance carries no data.
 */
package com.brilavia.wallet.mvp.model.resp.home;

public class GetPayInfoConfirmResp {
}
