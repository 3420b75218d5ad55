/*
 * Holds the Chinese display labels for kinds of shared content: plain text, local and URL images,
 * image with text, music, video and link variants, an emoji type, a file and a test mini program
 * entry. The fields are public static and not final, so any code can reassign them.
 */
package com.melvitix.iap.share;

public class ShareTypeLabels {
    public static String TEXT = "纯文本";
    public static String IMAGE_LOCAL = "纯图片本地";
    public static String IMAGE_URL = "纯图片http";
    public static String IMAGE_TEXT = "图文";
    /**
     * Music, video and link each come in four variants, one for every combination of having a
     * title or not and having content or not.
     */
    public static String MUSIC_NO_TITLE_NO_CONTENT = "音乐（无标题，无内容）";
    public static String MUSIC_TITLE_CONTENT = "音乐（有标题，有内容）";
    public static String MUSIC_TITLE_NO_CONTENT = "音乐（有标题，无内容）";
    public static String MUSIC_NO_TITLE_CONTENT = "音乐（无标题，有内容）";
    public static String VIDEO_NO_TITLE_NO_CONTENT = "视频（无标题，无内容）";
    public static String VIDEO_TITLE_CONTENT = "视频（有标题，有内容）";
    public static String VIDEO_TITLE_NO_CONTENT = "视频（有标题，无内容）";
    public static String VIDEO_NO_TITLE_CONTENT = "视频（无标题，有内容）";
    public static String LINK_NO_TITLE_NO_CONTENT = "链接（无标题，无内容）";
    public static String LINK_TITLE_CONTENT = "链接（有标题，有内容）";
    public static String LINK_TITLE_NO_CONTENT = "链接（有标题，无内容）";
    public static String LINK_NO_TITLE_CONTENT = "链接（无标题，有内容）";
    public static String EMOJI = "微信表情";
    public static String FILE = "文件";
    public static String MINI_PROGRAM = "小程序（测试）";
}
