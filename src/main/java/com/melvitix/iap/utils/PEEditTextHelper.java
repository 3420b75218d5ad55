package com.melvitix.iap.utils;

import android.app.Activity;
import android.graphics.Color;

import com.melvitix.powerenter.PEEditText;

/**
 * PEEditText 輔助工具類別
 * 提供 PEEditText 初始化、設定與檢查的共用方法
 */
public class PEEditTextHelper {
    public static final String ACTION_SEND_MSG = "com.melvitix.powerenter.action.Send_msg";
    public static final String PRIMARY_TEXT = "";
    public static final String SECONDARY_TEXT = "";

    /**
     * 配置 PEEditText 控制項（預設輸入模式 6）
     *
     * @param inputField PEEditText 實例
     */
    public static void setupEditText(PEEditText inputField) {
        setupEditTextMode(inputField, 6);
    }

    /**
     * 配置 PEEditText 控制項（指定輸入模式）
     *
     * @param inputField PEEditText 實例
     * @param mode       輸入模式（例如：6）
     */
    public static void setupEditTextMode(PEEditText inputField, int mode) {
        configureEditText(inputField, mode, null);
    }

    /**
     * 配置 PEEditText 控制項（指定輸入模式和 Activity）
     * 設定識別碼、文字顏色和輸入模式
     *
     * @param inputField PEEditText 實例
     * @param mode       輸入模式（例如：6）
     * @param ceodAct    Activity，可為 null
     */
    public static void configureEditText(PEEditText inputField, int mode, Activity ceodAct) {
        final int TEXT_COLOR = Color.BLACK;

        com.melvitix.powerenter.KbdConfig kbdConfig = new com.melvitix.powerenter.KbdConfig();

        kbdConfig.clearWhenOpenKbd = true;
        kbdConfig.editTextName = generateTransactionId();
        kbdConfig.textColor = TEXT_COLOR;
        kbdConfig.maxLength = (short) mode;
        kbdConfig.clearWhenOpenKbd = true;
        kbdConfig.kbdVibrator = true;

        if (mode == 6) {
            kbdConfig.kbdRandom = false;
            kbdConfig.softKbdType = 1;
            kbdConfig.whenMaxCloseKbd = true;
        } else {
            kbdConfig.softKbdType = 0;
            kbdConfig.whenMaxCloseKbd = false;
        }

        kbdConfig.delayedOpen = false;
        kbdConfig.kbdVibrator = false;
        kbdConfig.touchTransparentClosed = true;

        if (ceodAct != null) {
            inputField.initWithActivity(kbdConfig, ceodAct);
        } else {
            inputField.init(kbdConfig);
        }

        inputField.clearText();
    }

    /**
     * 生成交易 ID
     *
     * @return 交易 ID 字串
     */
    private static String generateTransactionId() {
        AppConfig.idSequence++;
        String seed = "" + System.currentTimeMillis()
                + Math.round(99.0F) + AppConfig.idSequence;
        try {
            return NetworkUtil.md5(seed);
        } catch (Exception e) {
            return seed;
        }
    }

    /**
     * 檢查是否未設定內容類型
     *
     * @param inputField PEEditText 實例
     * @return true 表示內容類型為 0
     */
    public static boolean hasNoContentType(PEEditText inputField) {
        return inputField.getContentType() == 0;
    }

    /**
     * 檢查長度是否不等於 6
     *
     * @param inputField PEEditText 實例
     * @return true 表示長度不是 6
     */
    public static boolean hasInvalidLength(PEEditText inputField) {
        inputField.getContentType();
        return inputField.getLength() != 6;
    }

    /**
     * 檢查長度是否超出 6 到 16 的範圍
     *
     * @param inputField PEEditText 實例
     * @return true 表示長度超出範圍
     */
    public static boolean hasLengthOutOfRange(PEEditText inputField) {
        int length = inputField.getLength();
        return length < 6 || length > 16;
    }

    /**
     * 比較兩個輸入值是否相符
     *
     * @param inputField1 第一個 PEEditText 實例
     * @param inputField2 第二個 PEEditText 實例
     * @return true 表示兩者相符
     */
    public static boolean hashesMatch(PEEditText inputField1, PEEditText inputField2) {
        return inputField1.getHash().equals(inputField2.getHash());
    }
}
