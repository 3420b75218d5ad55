/*
 * Round-trips objects through Java serialization using in-memory byte streams, closing the object
 * stream in a finally block. It also renders byte arrays as strings of '0' and '1', most
 * significant bit first.
 */
package com.melvitix.iap.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化，反序列化工具类
 */
public class SerializationUtil {

	// 反序列化
	public static Object deserialize(byte[] bytes) throws Exception {
		ObjectInputStream objectInputStream = null;
		try {
			// The constructor reads the serialization header, so empty or non-serialized bytes
			// throw here; every exception reaches the caller.
			objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return objectInputStream.readObject();
		} finally {
			if (objectInputStream != null) {
				objectInputStream.close();
			}
		}
	}

	// 序列化
	public static byte[] serialize(Object object) throws Exception {
		ObjectOutputStream objectOutputStream = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			return byteArrayOutputStream.toByteArray();
		} finally {
			if (objectOutputStream != null) {
				objectOutputStream.close();
			}
		}
	}

	// 构造二进制输出
	public static void appendBits(byte[] id, StringBuilder sb) {
		for (int x = 0; x < id.length * 8; ++x) {
			byte b = id[x / 8];
			// Shifts the bit at position x % 8 up to bit 7 and tests it; for example byte 0x05
			// appends "00000101", and -128 appends "10000000".
			if ((b << x % 8 & 0x80) == 0) {
				sb.append('0');
			} else {
				sb.append('1');
			}
		}
	}

	/**
	 * Uses the same bit order as appendBits but returns a new string; an empty array gives "".
	 */
	public static String toBitString(byte[] id) {
		StringBuilder sb = new StringBuilder();
		for (int x = 0; x < id.length * 8; ++x) {
			byte b = id[x / 8];
			if ((b << x % 8 & 0x80) == 0) {
				sb.append('0');
			} else {
				sb.append('1');
			}
		}
		return sb.toString();
	}
}
