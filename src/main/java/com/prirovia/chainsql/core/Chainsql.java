package com.prirovia.chainsql.core;

import com.prirovia.base.config.Config;
import com.prirovia.base.crypto.ecdsa.IKeyPair;
import com.prirovia.base.crypto.ecdsa.Seed;

import org.json.JSONException;
import org.json.JSONObject;

public class Chainsql {
    public static final Chainsql c = new Chainsql();

    /**
     * A new random account: secret (base58 seed), account_id (address) and public_key (hex of
     * the compressed key).
     */
    public JSONObject generateAddress() {
        return generateAddress(Seed.randomSeed().toString());
    }

    /**
     * The account of a given secret. A text that is not a seed throws IllegalArgumentException.
     */
    public JSONObject generateAddress(String secret) {
        IKeyPair kp = Seed.fromBase58(secret).keyPair();
        try {
            JSONObject obj = new JSONObject();
            obj.put("secret", secret);
            obj.put("account_id", Config.getB58IdentiferCodecs().encodeAddress(kp.pub160Hash()));
            obj.put("public_key", kp.canonicalPubHex());
            return obj;
        } catch (JSONException e) {
            return null;
        }
    }
}
