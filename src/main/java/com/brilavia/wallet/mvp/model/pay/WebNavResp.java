package com.brilavia.wallet.mvp.model.pay;

import java.io.Serializable;

/**
 * Navigation state a web page handed to BaseWebFragment; the fragment only clears it.
 */
public class WebNavResp implements Serializable {
}
