package com.brilavia.wallet.mvp.model.db;

import java.io.Serializable;

/**
 * The user's city as the account info carries it. UserModel is serialized whole, so this must be
 * Serializable too.
 */
public class CityModel implements Serializable {
}
