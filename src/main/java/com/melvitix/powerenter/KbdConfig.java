package com.melvitix.powerenter;

import android.graphics.Color;

/**
 * 安全键盘配置：PEEditText.init / initWithActivity 与 PEKeyBoard.configure 读取这些字段。
 */
public class KbdConfig {
	// 文本框名称（同名的文本框共用一个输入缓冲区）
	public String editTextName;
	// 文本框字体颜色
	public int textColor = Color.BLACK;
	// 加密类型
	public int encryptType;
	// 软键盘类型：1 数字键盘，0 全键盘（字母和数字）
	public short softKbdType;
	// 键盘乱序
	public boolean kbdRandom;
	// 字符最大长度
	public int maxLength = 20;
	// 字符最小长度
	public int minLength;
	// 可接受的字符（正则）
	public String acceptType = "";
	// 软键盘模式
	public short softKbdMode;
	// 文本框中代替已输入字符显示的字符
	public char placeholderChar = '*';
	// 延迟打开键盘
	public boolean delayedOpen;
	// 按键振动
	public boolean kbdVibrator;
	// 打开键盘时清空文本框
	public boolean clearWhenOpenKbd;
	// 输入达到最大长度时关闭键盘
	public boolean whenMaxCloseKbd;
	// 沉浸式融合
	public boolean immersiveStyle;
	// 触摸键盘以外的透明区域时关闭键盘
	public boolean touchTransparentClosed;
	// 特殊区域响应
	public boolean specialRespondState;
}
