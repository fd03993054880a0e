package com.ralsatec.global.ui.dialog.email;

/**
 * What the email code screens are for: 0 register, 1 reset password, 2 bind.
 */
public class EmailFuncType {
    public static boolean isRegister(int type) {
        return type == 0;
    }

    public static boolean isResetPwd(int type) {
        return type == 1;
    }

    public static boolean isBind(int type) {
        return type == 2;
    }
}
