package com.brilavia.wallet.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * One wallet stored on the device (LitePal table walletconfig): the BTD/HDT account with its
 * encrypted secret and words, and the TRC20 key pair derived from it. A TRC20-only wallet has no
 * fromAddr. Balances are the last ones read from the chain, kept as decimal strings.
 * status: -1 not checked yet, 0 normal, 1 saved but not activated, 2 activated but not trusted.
 */
public class WalletConfig extends LitePalSupport implements Serializable {

    private int id;

    public String nickName;
    public String fromAddr;
    /**
     * Secret and words are stored encrypted with the wallet password (StringUtils.enCodePrivate);
     * encodeVersion tells deCodePrivate how (1 = Keystore).
     */
    public String privateKey;
    public String publicKey;
    public String words;
    public int encodeVersion;
    public int status;

    public String balanceBtd;
    public String balanceHdt;
    public boolean isFreezeBtd;
    public boolean isFreezeHdt;

    public String trc20Base58Address;
    public String trc20HexAddress;
    public String trc20PublicKey;
    public String trc20PrivateKey;
    public String balanceTrc20;

    /**
     * TRC20 energy and bandwidth as last shown on the card.
     */
    public String energyLast;
    public String energyLimit;
    public String netLast;
    public String netTotal;

    /**
     * Code of the wallet as written into the wallet export; nothing in the app sets it.
     */
    public String code;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromAddr() {
        return fromAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    /**
     * fromAddr under the older model's name (WalletModel.getAddress).
     */
    public String getAddress() {
        return fromAddr;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getCode() {
        return code;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getWords() {
        return words;
    }

    public int getEncodeVersion() {
        return encodeVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBalanceBtd() {
        return balanceBtd;
    }

    public void setBalanceBtd(String balanceBtd) {
        this.balanceBtd = balanceBtd;
    }

    public String getBalanceHdt() {
        return balanceHdt;
    }

    public void setBalanceHdt(String balanceHdt) {
        this.balanceHdt = balanceHdt;
    }

    public boolean isFreezeBtd() {
        return isFreezeBtd;
    }

    public void setFreezeBtd(boolean freezeBtd) {
        isFreezeBtd = freezeBtd;
    }

    public boolean isFreezeHdt() {
        return isFreezeHdt;
    }

    public void setFreezeHdt(boolean freezeHdt) {
        isFreezeHdt = freezeHdt;
    }

    public String getTrc20Base58Address() {
        return trc20Base58Address;
    }

    public void setTrc20Base58Address(String trc20Base58Address) {
        this.trc20Base58Address = trc20Base58Address;
    }

    public String getTrc20HexAddress() {
        return trc20HexAddress;
    }

    public void setTrc20HexAddress(String trc20HexAddress) {
        this.trc20HexAddress = trc20HexAddress;
    }

    public String getTrc20PublicKey() {
        return trc20PublicKey;
    }

    public void setTrc20PublicKey(String trc20PublicKey) {
        this.trc20PublicKey = trc20PublicKey;
    }

    public String getTrc20PrivateKey() {
        return trc20PrivateKey;
    }

    public void setTrc20PrivateKey(String trc20PrivateKey) {
        this.trc20PrivateKey = trc20PrivateKey;
    }

    public String getBalanceTrc20() {
        return balanceTrc20;
    }

    public void setBalanceTrc20(String balanceTrc20) {
        this.balanceTrc20 = balanceTrc20;
    }

    public String getEnergyLast() {
        return energyLast;
    }

    public void setEnergyLast(String energyLast) {
        this.energyLast = energyLast;
    }

    public String getEnergyLimit() {
        return energyLimit;
    }

    public void setEnergyLimit(String energyLimit) {
        this.energyLimit = energyLimit;
    }

    public String getNetLast() {
        return netLast;
    }

    public void setNetLast(String netLast) {
        this.netLast = netLast;
    }

    public String getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(String netTotal) {
        this.netTotal = netTotal;
    }

    /**
     * Two configs are the same wallet when they are the same stored row, so a copy that went
     * through an Intent or Bundle still finds its row in a list read from the database.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WalletConfig)) {
            return false;
        }
        return id != 0 && id == ((WalletConfig) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
