/*
 * Asks the update server whether a newer client exists, then either reports up to date or shows an
 * update dialog whose button starts a download. The download writes the APK to external storage or
 * the app's files directory. It then checks that the package name and signer set match the
 * installed app before launching the system installer and ending the process. updateInfo,
 * progressDialog and downloadDir are instance fields set during the check and download and read by
 * later steps, so installApk depends on downloadDir having been set in the download response. The
 * caller's callback gets onFailure or onUpToDate and may be null throughout.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.melvitix.iap.core.bean.UpdateInfo;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.JsonHelper;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.view.UpdateDialog;
import com.squareup.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本更新检测器
 */
public class SecurityChecker {
	private static SecurityChecker instance = null;

	/**
	 * Each call builds a fresh instance bound to the given context and overwrites the static
	 * field, so nothing carries over from an earlier check.
	 */
	public static SecurityChecker getInstance(Context context) {
		instance = new SecurityChecker(context);
		return instance;
	}

	private Context context;
	/**
	 * Set when the download response arrives and read again by installApk to rebuild the same file
	 * path.
	 */
	private String downloadDir;
	private UpdateInfo updateInfo;

	/**
	 * Holds the prompt dialog first, then is replaced by the progress dialog in downloadUpdate;
	 * the download callbacks dismiss whichever one is current.
	 */
	private UpdateDialog progressDialog;

	private SecurityChecker(Context context) {
		this.context = context;
	}

	/**
	 * 回调
	 */
	public interface UpdateCallback {
		/**
		 * 检测时的错误
		 * 
		 * @param msg
		 *            错误消息
		 */
		void onFailure(String msg);

		/**
		 * 没有可更新的版本
		 */
		void onUpToDate();
	}

	public void checkUpdate(final UpdateCallback callback) {
		// When offline, no request is sent and only onFailure is reported.
		if (!ScreenUtil.isNetworkConnected(context)) {
			if (callback != null) {
				callback.onFailure("网络未开启,请检查网络！");
			}
		} else {

			Map<String, String> params = new HashMap<String, String>();

			params.put("clienttype", "0");
			// The server compares against the installed version code sent here.
			params.put("clientversionid", String.valueOf(CommonUtils.getVersionCode(context)));
			
			NetworkUtil.getInstance(context).requestGet("http://update.example:10004/clients/versionupdate", 3,
					params, new NetworkUtil.RequestCallback() {

						@Override
						public void onSuccess(Object obj) {
							if (obj == null) {
								if (callback != null) {
									callback.onFailure("服务器返回数据异常,请联系管理人员");
								}
							} else {
								Logger.json(obj.toString());
								JSONObject jsonObject = JsonHelper
										.toJsonObject(obj.toString());

								// The download URL is stored in global config, with backslashes
								// removed, before the response Code is checked.
								AppConfig.clientVersionUrl = CommonUtils
										.removeBackslashes(jsonObject
												.optString("ClientVersionURL"));
								String versionName = jsonObject
										.optString("ClientVersionName");

								System.out.println( "qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq" + "    " 
										+jsonObject.toString());

								// Only Code "200" counts as success; any other code passes the
								// server's Message to onFailure.
								if ("200".equals(JsonHelper.getString(
										jsonObject, "Code"))) {
									updateInfo = PacketParser
											.parseUpdateInfo(jsonObject);

									// ClientUpdate "1" means no update. The stored version name is
									// the server's value, or the installed version name when the
									// server sends an empty one.
									if("1".equals(updateInfo.getClientUpdate())){
											AppConfig.hasUpdate = "No";
											

											if (versionName != null
													&& !versionName
															.equals("")) {
												PrefsUtils.putString(context,
														"versions_name",
														versionName);

											} else {
												PrefsUtils.putString(
														context,
														"versions_name",
														CommonUtils
																.getVersionName(context));
											}
											if (callback != null) {
												callback.onUpToDate();
											}

									} else {
										AppConfig.hasUpdate = "Yes";

										// ForceUpdate "0" wires only the now listener, so the only
										// way forward from this dialog is the download.
										// ForceUpdate "1" also wires a later listener that reports
										// onUpToDate. Any other value shows no dialog and calls no
										// callback.
										if ("0".equals(updateInfo
												.getForceUpdate())) {
											progressDialog = new UpdateDialog(
													context);

											progressDialog
													.setDownloading(false)
													.setShowButtons(false)
													.setTitleText("更新提示")
													.setVersionMessage(
															updateInfo
																	.getHintMessage())
													.setNowListener(
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	if (progressDialog
																			.isShowing()) {
																		progressDialog
																				.dismiss();
																	}

																	downloadUpdate(
																			updateInfo,
																			callback);
																}
															}).show();
										} else if ("1".equals(updateInfo
												.getForceUpdate())) {
											progressDialog = new UpdateDialog(
													context);

											progressDialog
													.setDownloading(false)
													.setShowButtons(true)
													.setTitleText("更新提示")
													.setVersionMessage(
															updateInfo
																	.getHintMessage())
													.setNowListener(
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	if (progressDialog
																			.isShowing()) {
																		progressDialog
																				.dismiss();
																	}

																	downloadUpdate(
																			updateInfo,
																			callback);
																}
															})
													.setLaterListener(
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	if (progressDialog
																			.isShowing()) {
																		progressDialog
																				.dismiss();
																	}

																	if (callback != null) {
																		callback.onUpToDate();
																	}
																}
															}).show();
										}
									}

								} else {
									if (callback != null) {
										callback.onFailure(JsonHelper
												.getString(jsonObject,
														"Message"));
									}
								}

							}
						}

						@Override
						public void onError(Object obj) {
							if (callback != null) {
								// The error object's text is passed through unchanged as the
								// failure message.
								callback.onFailure(obj.toString());
							}

						}
					});

		}

	}

	private void downloadUpdate(final UpdateInfo updateInfo,
			final UpdateCallback callback) {
		// Replaces the prompt dialog with a progress-only dialog with no buttons.
		progressDialog = new UpdateDialog(context);
		progressDialog.setDownloading(true).setShowButtons(false)
				.setTitleText("正在下载,请稍后...").show();

		NetworkUtil.getInstance(context).requestGetStream(
				updateInfo.getClientVersionUrl(), 6, null,
				new ResultStreamCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressDialog.dismiss();
						if (callback != null) {
							callback.onFailure("下载发生了错误,请稍后再试");
						}
					}

					@Override
					public void onResponse(InputStream ins) {
						// Uses the public download folder when external storage is mounted,
						// otherwise the app's private files directory.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String rootDir = Environment
									.getExternalStorageDirectory() + "/";
							downloadDir = rootDir + "download";
						} else {
							downloadDir = "/data/data/"
									+ context.getPackageName() + "/files";
						}
						File fd = new File(downloadDir);
						if (!fd.exists()) {
							fd.mkdir();
						}

						// Only the last path segment of ClientVersionName is used as the file
						// name, so "a/b/app.apk" becomes "app.apk". installApk rebuilds this same
						// name.
						File apkFile = new File(downloadDir,
								new File(updateInfo.getClientVersionName()).getName());

						if (writeStreamToFile(apkFile, ins)) {
							progressDialog.dismiss();
							// An APK whose signers do not match is deleted and reported as a
							// download failure rather than installed.
							if (isSignedAsInstalledApp(apkFile)) {
								installApk(updateInfo);
							} else {
								apkFile.delete();
								if (callback != null) {
									callback.onFailure("下载发生了错误,请稍后再试");
								}
							}
						} else {
							progressDialog.dismiss();
							if (callback != null) {
								callback.onFailure("下载发生了错误,请稍后再试");
							}
						}
					}

					@Override
					public void downloadProgress(float progress,
							boolean network) {
						super.downloadProgress(progress, network);
						// Progress arrives as a fraction: 0.42 becomes 42 on the dialog.
						progressDialog
								.setProgress((int) (100f * progress));
					}
				});
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, has the same package
	 * name as this app, and has a signer set equal to the installed app's non-empty set. Any
	 * exception gives false.
	 */
	private boolean isSignedAsInstalledApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null
					|| installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores order and duplicates, so [A, B] matches [B, A] but [A]
			// does not match [A, B].
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	private void installApk(UpdateInfo updateInfo) {
		File apkFile = new File(downloadDir, new File(updateInfo.getClientVersionName()).getName());
		if (apkFile.exists()) {

			// Makes the file readable by the installer; a failure here is only printed, and
			// installation continues.
			String permission = "chmod 644 " + apkFile.toString();
			try {
				Runtime.getRuntime().exec(permission);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(context.getApplicationContext(),
						"com.cn.tzsmk.fileprovider", apkFile);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
						"application/vnd.android.package-archive");
			}

			context.startActivity(intent);

			// Ends this app's own process right after launching the installer, so nothing after
			// this line runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 写流文件到预置路径
	 * 
	 * @param file
	 * @param inputStream
	 * @return 是否写入成功
	 */
	public boolean writeStreamToFile(File file, InputStream inputStream) {
		// Deletes any existing file, copies the stream in 10 KB chunks with a flush after each,
		// and closes the output stream in finally. The input stream is left open. Any exception
		// returns false and may leave a partly written file.
		boolean flag = false;
		try {
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}

			OutputStream outputStream = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[10 * 1024];
				int bytesRead = 0;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
					outputStream.flush();
				}
			} finally {
				outputStream.close();
			}

			// Reached only after every byte is copied and the output stream has closed without
			// error.
			flag = true;
		} catch (Exception ex) {

		}
		return flag;

	}
}
