/*
 * Turns numeric result codes into localized text by looking up string resources through
 * MethodUtils.getString. codeToString handles the full set and falls back to the
 * _exception_unknown string. specialCodeToString handles a subset and returns null for everything
 * else, so a caller can tell whether a dedicated message exists. Each code that
 * specialCodeToString handles gets the same resource from codeToString.
 */
package com.brilavia.wallet.utils.cloud;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

public class VaSdkCodeToString {
    /**
     * Several codes share one resource, for example 1005 and 100002, or 1017 and 600020. Some
     * cases map to success texts such as va_sdk_create_file_list_success, so the result is not
     * always an error message.
     */
    public static String codeToString(int code) {
        // The initial null is always replaced, because every case, including default, assigns msg.
        String msg = null;

        switch (code) {
            case 1017:
                msg = MethodUtils.getString(R.string.create_file_fail);
                break;
            case 1018:
                msg = MethodUtils.getString(R.string.timeout);
                break;
            case -1000:
                msg = MethodUtils.getString(R.string.you_is_othrt_client_upload);
                break;
            case 5022:
                msg = MethodUtils.getString(R.string.stroage_not_enough);
                break;
            case 500004:
            case 500008:
            case 5000011:
                msg = MethodUtils.getString(R.string.data_analysi_error);
                break;
            case 5000021:
                msg = MethodUtils.getString(R.string.upload_no_change_file);
                break;
            // Codes 1000, 1001, 1002, 1004, 1005 and 1006 have cases here. 1003 has none and falls
            // to default.
            case 1000:
                msg = MethodUtils.getString(R.string.no_login);
                break;
            case 1001:
                msg = MethodUtils.getString(R.string.no_bind_wallet_tip);
                break;
            case 1002:
                msg = MethodUtils.getString(R.string.no_vali_private_key);
                break;
            case 1004:
                msg = MethodUtils.getString(R.string.donot_upload_dir);
                break;
            case 1005:
            case 100002:
                msg = MethodUtils.getString(R.string.append_file_fail);
                break;
            case 1006:
                msg = MethodUtils.getString(R.string.move_file_fail);
                break;
            case 6003:
                msg = MethodUtils.getString(R.string.delete_fail_is_folder_has_fail);
                break;
            // UploadInfoUtils.speacialCode returns 6004 when the local file is missing and 6008
            // when free space is low, so both end up in these branches.
            case 6004:
            case 600024:
                msg = MethodUtils.getString(R.string.file_is_not_found);
                break;
            case 6005:
                msg = MethodUtils.getString(R.string.thumb_path_no_more_then);
                break;
            case 6006:
            case 5000017:
                msg = MethodUtils.getString(R.string.upload_file_all_more_then_file_size);
                break;
            case 6007:
                msg = MethodUtils.getString(R.string.address_book_is_backuped);
                break;
            case 6008:
                msg = MethodUtils.getString(R.string.phone_strogae_is_lower);
                break;
            case 6009:
                msg = MethodUtils.getString(R.string.upload_file_more_then_file_size);
                break;
            case 100003:
            case 100004:
            case 100005:
                msg = MethodUtils.getString(R.string.string_failed);
                break;
            // 100006 and 600014 share va_sdk_move_file_fail, but specialCodeToString keeps only
            // 100006.
            case 100006:
            case 600014:
                msg = MethodUtils.getString(R.string.va_sdk_move_file_fail);
                break;
            case 600001:
                msg = MethodUtils.getString(R.string.va_sdk_append_file_fail);
                break;
            case 600002:
                msg = MethodUtils.getString(R.string.va_sdk_update_local_version_fail);
                break;
            case 600003:
                msg = MethodUtils.getString(R.string.va_sdk_create_local_file_fail);
                break;
            case 600005:
                msg = MethodUtils.getString(R.string.va_sdk_create_file_list_fail);
                break;
            // Success results such as 600006, 600011, 600013, 600015, 600018, 600019 and 600021 go
            // through the same method as failures.
            case 600006:
                msg = MethodUtils.getString(R.string.va_sdk_create_file_list_success);
                break;
            case 600007:
                msg = MethodUtils.getString(R.string.va_sdk_file_list_no_update);
                break;
            case 600008:
                msg = MethodUtils.getString(R.string.va_sdk_file_list_download_fail);
                break;
            case 600009:
                msg = MethodUtils.getString(R.string.va_sdk_add_folder_fail);
                break;
            case 600010:
                msg = MethodUtils.getString(R.string.va_sdk_edit_name_fail);
                break;
            case 600011:
                msg = MethodUtils.getString(R.string.va_sdk_edit_name_success);
                break;
            case 600012:
                msg = MethodUtils.getString(R.string.va_sdk_delete_file_fail);
                break;
            case 600013:
                msg = MethodUtils.getString(R.string.va_sdk_delete_file_success);
                break;
            case 600015:
                msg = MethodUtils.getString(R.string.va_sdk_move_file_success);
                break;
            // 600004, 600016 and 600017 have no case and get the unknown text.
            case 600018:
                msg = MethodUtils.getString(R.string.upload_success);
                break;
            case 600019:
                msg = MethodUtils.getString(R.string.get_file_list_success);
                break;
            // Uses the same resource as 1017.
            case 600020:
                msg = MethodUtils.getString(R.string.create_file_fail);
                break;
            case 600021:
                msg = MethodUtils.getString(R.string.create_file_success);
                break;
            case 600022:
                msg = MethodUtils.getString(R.string.donot_move_curr_path);
                break;
            case 600023:
                msg = MethodUtils.getString(R.string.can_not_move_to_file);
                break;
            case 600025:
                msg = MethodUtils.getString(R.string.get_file_list_fail);
                break;
            case 600026:
                msg = MethodUtils.getString(R.string.file_list_lock_fail);
                break;
            // Codes 5000016, 5000018 and 5000019 each have their own text. 5000017 was mapped
            // above together with 6006.
            case 5000016:
                msg = MethodUtils.getString(R.string.task_is_overtime);
                break;
            case 5000018:
                msg = MethodUtils.getString(R.string.request_timeout);
                break;
            case 5000019:
                msg = MethodUtils.getString(R.string.write_file_error);
                break;
            // Any unlisted code, including 0, falls back to the generic unknown-error text.
            default:
                msg = MethodUtils.getString(R.string._exception_unknown);
                break;
        }

        return msg;
    }

    // 只处理部分错误码，其他返回 null
    public static String specialCodeToString(int code) {
        // Unlike codeToString, this switch has no default, so msg stays null for any code not
        // listed.
        String msg = null;

        // The listed codes are a subset of codeToString's, each mapped to the same resource. Codes
        // such as -1000, 5022, 5000018 and most 6000xx results are left to the caller.
        switch (code) {
            case 1017:
                msg = MethodUtils.getString(R.string.create_file_fail);
                break;
            case 1018:
                msg = MethodUtils.getString(R.string.timeout);
                break;
            case 6004:
            case 600024:
                msg = MethodUtils.getString(R.string.file_is_not_found);
                break;
            case 600026:
                msg = MethodUtils.getString(R.string.file_list_lock_fail);
                break;
            case 1000:
                msg = MethodUtils.getString(R.string.no_login);
                break;
            case 1001:
                msg = MethodUtils.getString(R.string.no_bind_wallet_tip);
                break;
            case 1002:
                msg = MethodUtils.getString(R.string.no_vali_private_key);
                break;
            case 1004:
                msg = MethodUtils.getString(R.string.donot_upload_dir);
                break;
            case 1005:
            case 100002:
                msg = MethodUtils.getString(R.string.append_file_fail);
                break;
            case 1006:
                msg = MethodUtils.getString(R.string.move_file_fail);
                break;
            case 6003:
                msg = MethodUtils.getString(R.string.delete_fail_is_folder_has_fail);
                break;
            case 6005:
                msg = MethodUtils.getString(R.string.thumb_path_no_more_then);
                break;
            case 6006:
            case 5000017:
                msg = MethodUtils.getString(R.string.upload_file_all_more_then_file_size);
                break;
            case 6007:
                msg = MethodUtils.getString(R.string.address_book_is_backuped);
                break;
            case 6008:
                msg = MethodUtils.getString(R.string.phone_strogae_is_lower);
                break;
            case 6009:
                msg = MethodUtils.getString(R.string.upload_file_more_then_file_size);
                break;
            case 100003:
            case 100004:
            case 100005:
                msg = MethodUtils.getString(R.string.string_failed);
                break;
            // Only 100006 maps here. 600014, which shares this text in codeToString, returns null.
            case 100006:
                msg = MethodUtils.getString(R.string.va_sdk_move_file_fail);
                break;
            case 5000016:
                msg = MethodUtils.getString(R.string.task_is_overtime);
                break;
        }

        // A null result means the code has no dedicated message, and callers have to handle it.
        return msg;
    }
}
