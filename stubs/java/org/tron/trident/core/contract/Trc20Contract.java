/* Stand-in for trident's Trc20Contract (org.tron.trident.core.contract, io.github.tronprotocol:trident
 * 0.10.0, whose other classes are used from the jar): the TRC-20 calls the code makes, plus
 * transferWithoutbroadcast, which builds and signs a transfer(to, amount * 10^power) trigger call
 * and returns it unsent. Compiled with the app, this class is found before the jar's. */
package org.tron.trident.core.contract;

import org.tron.trident.abi.FunctionReturnDecoder;
import org.tron.trident.abi.TypeReference;
import org.tron.trident.abi.datatypes.Address;
import org.tron.trident.abi.datatypes.Bool;
import org.tron.trident.abi.datatypes.Function;
import org.tron.trident.abi.datatypes.Type;
import org.tron.trident.abi.datatypes.generated.Uint256;
import org.tron.trident.abi.datatypes.generated.Uint8;
import org.tron.trident.core.ApiWrapper;
import org.tron.trident.core.transaction.TransactionBuilder;
import org.tron.trident.proto.Chain;
import org.tron.trident.proto.Response;
import org.tron.trident.utils.Base58Check;
import org.tron.trident.utils.Numeric;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

/**
 * Holds only decimals and an unsent transfer; trident's own class also offers balanceOf, transfer
 * and the other TRC-20 calls.
 */
public class Trc20Contract extends Contract {

    public Trc20Contract(Contract cntr, String ownerAddr, ApiWrapper wrapper) {
        super(cntr, ownerAddr, wrapper);
    }

    public BigInteger decimals() {
        Function decimals = new Function("decimals", Collections.<Type>emptyList(),
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint8>() {}));
        Response.TransactionExtention txnExt = wrapper.constantCall(
                Base58Check.bytesToBase58(ownerAddr.toByteArray()),
                Base58Check.bytesToBase58(cntrAddr.toByteArray()), decimals);
        String result = Numeric.toHexString(txnExt.getConstantResult(0).toByteArray());
        return (BigInteger) FunctionReturnDecoder.decode(result, decimals.getOutputParameters()).get(0).getValue();
    }

    /**
     * trident's own transfer builds this same call, then broadcasts it and returns the transaction
     * id.
     */
    public Chain.Transaction transferWithoutbroadcast(String destAddr, long amount, int power, String memo, long feeLimit) {
        Function transfer = new Function("transfer",
                Arrays.<Type>asList(new Address(destAddr),
                        new Uint256(BigInteger.valueOf(amount).multiply(BigInteger.valueOf(10).pow(power)))),
                Arrays.<TypeReference<?>>asList(new TypeReference<Bool>() {}));
        TransactionBuilder builder = wrapper.triggerCall(
                Base58Check.bytesToBase58(ownerAddr.toByteArray()),
                Base58Check.bytesToBase58(cntrAddr.toByteArray()), transfer);
        builder.setFeeLimit(feeLimit);
        builder.setMemo(memo);
        return wrapper.signTransaction(builder.build());
    }
}
