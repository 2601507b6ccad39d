/*
 * Validates a bank card form field by field in a fixed order: bankError returns the message of the
 * first failing field or null, and checkBank toasts that message and reports whether every field
 * passed.
 */
package art.com.hmpm.utils;

import android.content.Context;

import art.com.hmpm.part.user.model.Bank;

import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

/**
 * Checks a bank card form; the first failing field is toasted.
 */
public class CheckUtils {

    public static boolean checkBank(Bank bank, Context context) {
        String error = bankError(bank);
        if (error != null) {
            ActivityUtil.toast(context, error);
        }
        return error == null;
    }

    private static String bankError(Bank bank) {
        if (CheckUtil.isNull(bank.getName())) {
            return "请输入持卡人姓名";
        }
        // Null or anything but 12 to 19 digits fails, e.g. "1234 5678" fails on the space and the
        // length.
        if (bank.getCardNum() == null || !bank.getCardNum().matches("\\d{12,19}")) {
            return "请输入正确的银行卡号";
        }
        // The validator's own text becomes the message; a null or empty result counts as a pass.
        String idError = CheckUtil.IDCardValidate(bank.getIdCard());
        if (!CheckUtil.isNull(idError)) {
            return idError;
        }
        if (CheckUtil.isNull(bank.getBankName())) {
            return "请选择开户银行";
        }
        if (CheckUtil.isNull(bank.getBankCity())) {
            return "请选择开户行所在城市";
        }
        if (CheckUtil.isNull(bank.getSubbranch())) {
            return "请输入开户支行";
        }
        if (!CheckUtil.isPhoneNum(bank.getMobile())) {
            return "请输入正确的手机号";
        }
        return null;
    }
}
