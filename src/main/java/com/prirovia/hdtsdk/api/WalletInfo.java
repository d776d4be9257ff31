package com.prirovia.hdtsdk.api;

import java.util.List;

/**
 * privateKey is the base58 seed ("s..."), walletAddr the account address, publicKey the hex of
 * the compressed public key, words the 12 mnemonic words when the wallet was made from words.
 */
public class WalletInfo {
    private String walletAddr;
    private String privateKey;
    private String publicKey;
    private List<String> words;

    public String getWalletAddr() {
        return walletAddr;
    }

    public void setWalletAddr(String walletAddr) {
        this.walletAddr = walletAddr;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }
}
