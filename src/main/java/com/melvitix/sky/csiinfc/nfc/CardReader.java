package com.melvitix.sky.csiinfc.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.melvitix.sky.csiinfc.entity.BankCardEntity;

import java.io.IOException;
import java.util.Arrays;

public class CardReader {

    public static BankCardEntity readCard(Intent intent) {
        BankCardEntity bankCardEntity = new BankCardEntity();
        // 获取传入的 Intent 作为 Tag 对象
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // 获取 IsoDep 对象，表示符合 ISO 标准的卡
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            try {
                // 连接到卡片
                isoDep.connect();

                String DfName = "";
                //获取卡名

                String SELECT_PPSE1 = "00A404000E315041592E5359532E4444463031";

// -------------------> 卡名

                // 发送 SELECT 命令
                byte[] selectResponse1 = isoDep.transceive(hexToBytes(SELECT_PPSE1));
                logBytes(selectResponse1);

                // 发送 READ RECORD 命令读取PPSE记录
                String READ_RECORD_PPSE1 = "00B2010C00";
                byte[] recordResponse1 = isoDep.transceive(hexToBytes(READ_RECORD_PPSE1));
                logBytes(recordResponse1);

                // -----------> 解析 PPSE 响应并获取 AID
                if (recordResponse1[0] == 0x70) {
                    int length = recordResponse1[1];
                    int Pointer = 4;
                    while (Pointer < length) {
                        byte tag1 = recordResponse1[Pointer++];
                        byte tagLength = recordResponse1[Pointer++];

                        switch (tag1) {
                            case (byte) 0x4F:
                                byte[] dedicatedFileName = Arrays.copyOfRange(recordResponse1, Pointer, Pointer + tagLength);
                                DfName = CardReader.bytesToHex(dedicatedFileName);
                                bankCardEntity.setAid(DfName);
                                break;
                            case (byte) 0x50: // 获取应用标签
                                byte[] label = Arrays.copyOfRange(recordResponse1, Pointer, Pointer + tagLength);
                                String labeldata = new String(label, "UTF-8");
                                bankCardEntity.setCardLabel(labeldata);
                                break;
                        }
                        Pointer += tagLength;
                    }
                }
                // <-----------

                // 构建选择 DF 名称的 APDU 指令 7位DF
                String SELECT_AID = "00A4040007" + DfName;
                byte[] selectAIDResponse = isoDep.transceive(hexToBytes(SELECT_AID));
                logBytes(selectAIDResponse);
// <------------------ 卡名

                //获取信息
                String READ_RECORD_1C = "00B2010C00";
                String READ_RECORD_5C0 = "00B2015C00";
                String READ_RECORD_5C1 = "00B2025C00";
                String READ_RECORD_5C2 = "00B2035C00";
                String READ_RECORD_5C3 = "00B2045C00";
                String READ_RECORD_5C4 = "00B2055C00";
                String READ_RECORD_5C5 = "00B2065C00";
                String READ_RECORD_5C6 = "00B2075C00";
                String READ_RECORD_5C7 = "00B2085C00";
                String READ_RECORD_5C8 = "00B2095C00";
                String READ_RECORD_5C9 = "00B20A5C00";
                String READ_RECORD_5CA = "00B20B5C00";

                for (String index : new String[]{READ_RECORD_1C,READ_RECORD_5C0,READ_RECORD_5C1,READ_RECORD_5C2,READ_RECORD_5C3,READ_RECORD_5C4,READ_RECORD_5C5,READ_RECORD_5C6,READ_RECORD_5C7,READ_RECORD_5C8,READ_RECORD_5C9,READ_RECORD_5CA}) {
                    byte[] responseGet = isoDep.transceive(hexToBytes(index));
                    logBytes(responseGet);
                }
// <------------------ 获取信息

// 获取卡号----------------->
                String READ_PAN = "00B2011400";
                // 发送读取应用数据的APDU命令
                byte[] responsePAN = isoDep.transceive(hexToBytes(READ_PAN));
                logBytes(responsePAN);

                if (responsePAN[0] == 0x70) {
                    int Pointer = 2;
                    while (Pointer < responsePAN.length) {
                        byte tag3 = responsePAN[Pointer++];
                        byte tagLength = responsePAN[Pointer++];
                        switch (tag3) {
                            case (byte) 0x5A:
                                System.out.println("i->" + Pointer);
                                byte[] dedicatedFileName = Arrays.copyOfRange(responsePAN, Pointer, Pointer + tagLength);
                                System.out.println(CardReader.bytesToHex(dedicatedFileName));
                                bankCardEntity.setCardNumber(CardReader.bytesToHex(dedicatedFileName));
                                break;
                        }
                        Pointer += tagLength;
                    }
                }
// <-----------------获取卡号

            } catch (IOException e) {
                // 读取失败时返回已读到的信息
            } finally {
                // 关闭连接
                try {
                    isoDep.close();
                } catch (IOException e) {
                    // 处理关闭异常
                }
            }
        } else {
            bankCardEntity = null;
        }
        return bankCardEntity;
    }

    // 辅助方法：将十六进制字符串转换为字节数组
    static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    // 定义一个辅助方法将字节数组转换为字符串
    static String bytesToHex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            hex = (hex + String.format("%02X",bytes[i]));
        }
        return hex;
    }

    // 定义一个辅助方法将字节数组打印
    static void logBytes(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            System.out.print(String.format("%02X ",bytes[i]));
            hex = (hex + bytes[i]+" ");
        }
        System.out.println();
    }
}
