/*
 * Reads an ISO-DEP contactless card into a BankCardEntity through a fixed sequence of APDU
 * commands. readCard connects and sends a first command, then parses that reply's TLV records for
 * the AID and the label. It then selects that AID and sends a run of commands whose replies are
 * only logged. Finally it parses one more reply for the card number. hexToBytes builds each
 * command and bytesToHex formats the values. An I/O failure returns the partly filled entity, and
 * a tag without ISO-DEP gives null.
 */
package com.melvitix.sky.csiinfc.nfc2;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.melvitix.sky.csiinfc.entity.BankCardEntity;

import java.io.IOException;
import java.util.Arrays;

/**
 * NFC工具类
 */
public class NfcCardReader {

	/**
	 * tag里面有数据的时候
	 * transceive参数是16进制数据，你可以理解为操作代码或者是说是命令 
	 * 或者用更通俗的话说就是调不同的接口返回不同type的数据。
	 */
	public static BankCardEntity readCard(Intent intent) {	
		BankCardEntity mBankCardEntity = new BankCardEntity();
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isoDep =IsoDep.get(tag);
		// IsoDep.get returns null when the tag lacks ISO-DEP support, which leads to the null
		// result below.
		if (isoDep != null) {
			try {
				isoDep.connect(); 
				byte[] apdu = hexToBytes("00A404000E315041592E5359532E4444463031"); //先发送执行卡片上面的PSE
				byte[] pseResponse = isoDep.transceive(apdu);
				logBytes(pseResponse);
				apdu = hexToBytes("00B2010C00");
				byte[] cardInfo = isoDep.transceive(apdu); //寻找aid的卡号与名称
				logBytes(cardInfo);
				String aid = "";
				
				
				// Only a reply longer than one byte that starts with 0x70 is parsed. Otherwise aid
				// stays empty and the label stays null.
				if (cardInfo.length > 1 && cardInfo[0] == 0x70) { // 以0x70开头的TLV数据
					int i = 2;
					int codeLen = cardInfo[1] & 0xFF; //卡信息总长度
					// A length byte of 0x81 means the real length is in the next byte. For 70 81
					// A0, codeLen becomes 0xA0 + 1 = 161 and parsing starts after the three header
					// bytes.
					if (codeLen == 0x81 && cardInfo.length > 2) { // 两字节长度形式
						codeLen = (cardInfo[2] & 0xFF) + 1;
						i = 3;
					}
					// Steps over the tag and length of the inner template: three bytes when its
					// length byte is 0x81, otherwise two.
					i += (i + 1 < cardInfo.length && cardInfo[i + 1] == (byte) 0x81) ? 3 : 2; // 跳过61模板头
					// Each record is a tag byte, an unsigned length byte (0x9F reads as 159, not
					// negative), and that many value bytes. Parsing stops at index codeLen, when
					// fewer than two bytes remain, or when a value would run past the array.
					while (i < codeLen && i + 2 <= cardInfo.length) {
						byte typeCode = cardInfo[i++];        // Code
						int infoLen = cardInfo[i++] & 0xFF;  // Length
						if (i + infoLen > cardInfo.length) {
							break;
						}
					
						switch(typeCode) {
							case (byte) 0x4F: //AID
								// An AID of bytes A0 00 becomes "A000". Tags other than 0x4F and
								// 0x50 are stepped over by adding infoLen below.
								aid = bytesToHex(Arrays.copyOfRange(cardInfo, i, (i+infoLen)));
								mBankCardEntity.setAid(aid);
								break;
							case (byte) 0x50://Label
								mBankCardEntity.setCardLabel(new String(Arrays.copyOfRange(cardInfo, i, (i+infoLen)), "UTF-8"));//卡名称
								break;
						
						}
						i += infoLen;
					}
				}

				// The length byte is the AID's byte count, which is half its hex length. A
				// 14-character AID gives "07".
				apdu = hexToBytes("00A40400" + String.format("%02X", aid.length() / 2) + aid); //选择读到的AID
				byte[] aidResponse = isoDep.transceive(apdu);
				logBytes(aidResponse);
				// The replies to these commands are logged by length only and are not kept.
				byte[]  bytes1 =isoDep.transceive(hexToBytes("00B2010C00"));
				logBytes(bytes1);
				byte[]  bytes2 =isoDep.transceive(hexToBytes("00B2015C00"));
				logBytes(bytes2);
				byte[]  bytes3 =isoDep.transceive(hexToBytes("00B2025C00"));
				logBytes(bytes3);
				byte[]  bytes4 =isoDep.transceive(hexToBytes("00B2035C00"));
				logBytes(bytes4);
				byte[]  bytes5 =isoDep.transceive(hexToBytes("00B2045C00"));
				logBytes(bytes5);
				byte[]  bytes6 =isoDep.transceive(hexToBytes("00B2055C00"));
				logBytes(bytes6);
				byte[]  bytes7 =isoDep.transceive(hexToBytes("00B2065C00"));
				logBytes(bytes7);
				byte[]  bytes8 =isoDep.transceive(hexToBytes("00B2075C00"));
				logBytes(bytes8);
				byte[]  bytes9 =isoDep.transceive(hexToBytes("00B2085C00"));
				logBytes(bytes9);
				byte[]  bytes10 =isoDep.transceive(hexToBytes("00B2095C00"));
				logBytes(bytes10);
				byte[]  bytes11 =isoDep.transceive(hexToBytes("00B2105C00"));
				logBytes(bytes11);
				byte[]  bytes12 =isoDep.transceive(hexToBytes("00B2115C00"));
				logBytes(bytes12);
				byte[] cardNumber = isoDep.transceive(hexToBytes("00B2011400")); //发现卡号
				logBytes(cardNumber);
				// This reply is parsed assuming a one-byte length, so the records always start at
				// index 2.
				if (cardNumber.length > 0 && cardNumber[0] == 0x70) { // 以0x70开头的TLV数据
					int i = 2;
					while (i + 2 <= cardNumber.length) {
						byte typeCode = cardNumber[i++] ;        // Code
						int infoLen = cardNumber[i++] & 0xFF ;  // Length
						if (i + infoLen > cardNumber.length) {
							break;
						}
						
						switch(typeCode) {
							case (byte) 0x5A: //Card number
								System.out.println("i->"+i);	
								byte[] bytes=Arrays.copyOfRange(cardNumber, i, (i+infoLen));
								System.out.println("len->" + bytes.length);
								// The bytes hold the digits as hex, so bytes 12 34 give "1234".
								mBankCardEntity.setCardNumber(bytesToHex(bytes));
								break;
						}
						i += infoLen;
					}
				}
			} catch (IOException e) {
				// 读卡中断时返回已经读到的数据
			} finally {
				// Runs after both success and failure so the connection is always closed. An error
				// while closing is ignored.
				try {
					isoDep.close();
				} catch (IOException e) {
				}
			}
		} else {
			mBankCardEntity = null;
		}
		return mBankCardEntity;
	}

	/**
	 * 把16进制字符串转换成字节数组
	 * @param hexString
	 * @return byte[]
	 */
	static byte[] hexToBytes(String hexString) {
		// Needs an even-length string of hex digits. For example, "0A1F" gives bytes 10 and 31,
		// and an odd length makes charAt(i+1) throw.
		int len = hexString.length();
		byte[] bytes = new byte[len / 2];
 		for (int i = 0; i < len; i += 2) {
			// 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
			bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i+1), 16));
		}
		return bytes;
	}

	/**
	 * 把字节数组转换成16进制字符串
	 * @param bArray
	 * @return String
	 */
	static String bytesToHex(byte[] bArray) {
		String outstr = "";
		for (int i = 0; i < bArray.length; i++) {
			// Each byte yields two uppercase digits, negative bytes included: (byte) 0xA0 gives
			// "A0".
			outstr += String.format("%02X",bArray[i]);
		}
		return outstr;
	}
	
	/**
	 * 打印字节数组长度
	 * @param byteArray
	 * @return void
	 */
	static void logBytes(byte[] byteArray) {
		String byteString = "";
		for (int i=0; i<byteArray.length; i++) {
			byteString += "" + byteArray[i] + " ";
		}
		// Only the array length is printed, for example "2 bytes".
		System.out.println(byteArray.length + " bytes");
	}
}
