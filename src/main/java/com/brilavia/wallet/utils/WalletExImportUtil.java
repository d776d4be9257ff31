/*
 * Exports every stored wallet record into a password-protected zip on external storage.
 * batchExportWallet first checks that at least one WalletConfig row exists, then shows a password
 * dialog whose submit callback passes the entered password to handleExport. handleExport turns
 * each record's fields into a JSON array and Base64-encodes it into a text file in the app's
 * private walletdir. It then adds that file to an AES-256 encrypted zip under btdfile and deletes
 * the text file. It returns true on success; any exception shows an export-failure toast and
 * yields false.
 */
package com.brilavia.wallet.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.brilavia.wallet.home.popupwindow.WalletExportPwdDialog;
import com.brilavia.wallet.model.WalletConfig;
import com.aldalio.global.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

public class WalletExImportUtil {

    public void batchExportWallet(final Context context) {
        int walletSize = LitePal.findAll(WalletConfig.class).size();
        // When the table is empty the method returns without showing a dialog, so this path
        // reaches handleExport only if rows existed at the time of the check.
        if (walletSize == 0) {
            MethodUtils.showToast(context, MethodUtils.getString(R.string.export_empty));
            return;
        }

        final WalletExportPwdDialog dialog = new WalletExportPwdDialog(context,0);
        dialog.setOnPopItemClickListener(new WalletExportPwdDialog.OnPopItemClickListener() {
            @Override
            public void submit() {
                // The password is read at submit time, so it is whatever the dialog holds when the
                // user confirms.
                String pwd = dialog.getPwd();
                handleExport(context, pwd);
            }
        });
        dialog.show();
    }

    public boolean handleExport(Context context, String pwd) {
        List<WalletConfig> configList = LitePal.findAll(WalletConfig.class);
        JSONArray array = new JSONArray();
        PrintStream printStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Each row becomes one JSON object with the same ten keys; an empty list would still
            // produce the array text "[]".
            for(int i=0; i<configList.size(); i++) {
                WalletConfig config = configList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("nickName", config.getNickName());
                obj.put("fromAddr",config.getFromAddr());
                obj.put("balanceBtd",config.getBalanceBtd());
                obj.put("balanceHdt",config.getBalanceHdt());
                obj.put("code",config.getCode());
                obj.put("encodeVersion",config.getEncodeVersion());
                obj.put("privateKey",config.getPrivateKey());
                obj.put("publicKey",config.getPublicKey());
                obj.put("status",config.getStatus());
                obj.put("words",config.getWords());
                array.put(obj);
            }
            // Base64.DEFAULT wraps its output every 76 characters, so the stored text spans
            // several lines.
            String s = new String(Base64.encode(array.toString().getBytes(), Base64.DEFAULT), "utf-8");
            File cacheDir = context.getDir("walletdir", Context.MODE_PRIVATE);
            String path = cacheDir.getAbsolutePath()+"/walletlist.txt";
            File file = new File(path);
            if(file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
            printStream = new PrintStream(fileOutputStream);
            printStream.print(s);

            // The zip goes in a btdfile folder at the external storage root; mkdirs also creates
            // any missing parent folders.
            String destinationPath = Environment.getExternalStorageDirectory() + "/btdfile";
            File f = new File(destinationPath);
            if(!f.exists()){
                f.mkdirs();
            }
            String toFilePath = destinationPath + "/beitdwalletlist.zip";
            File srcFile = new File(path);
            File outFile = new File(toFilePath);
            // An existing zip is removed so addFile builds a fresh archive rather than adding to
            // the old one.
            if(outFile.exists()) {
                outFile.delete();
            }
            ZipFile zipFile = new ZipFile(outFile);
            ZipParameters parameters = new ZipParameters();
            // Entry names inside the archive are encoded as GBK.
            zipFile.setFileNameCharset("GBK");
            parameters.setCompressionMethod(8); // compression method -> 压缩方式（Deflate）
            parameters.setCompressionLevel(5); // compression level -> 压缩级别
            parameters.setEncryptFiles(true); // encrypt files -> 设置加密
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES); // encryption method -> 设置加密的方式
            // With encryption on, the entry is AES encrypted at 256-bit key strength using the
            // dialog password, and reading it back needs that same password.
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword(pwd);
            zipFile.addFile(srcFile, parameters);
            // 删除未加密的临时文件
            if (file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            // JSON, IO and zip errors all end up here; after the toast, control falls through to
            // return false.
            MethodUtils.showToast(context, MethodUtils.getString(R.string.export_fail));
        } finally {
            // The streams are closed on both the success and failure paths; a close error is only
            // logged.
            try {
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if(printStream != null) {
                    printStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
