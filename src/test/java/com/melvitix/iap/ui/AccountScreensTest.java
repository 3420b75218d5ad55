package com.melvitix.iap.ui;

import static com.melvitix.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.cn.tzsmk.R;
import com.melvitix.TestSupport;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.SecureKeyboard;
import com.melvitix.stub.Accounts;
import com.melvitix.stub.StubServer;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryFinal;

/** The account screens against the stub server: each test follows one task from its first screen to its last. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.endSession();
        Context app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(app.getPackageName() + ":android.intent.action.login");
        filter.addAction(app.getPackageName() + ":android.intent.action.logout");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** Log in with mobile and password; a wrong password shows the server's message. */
    @Test
    public void logInFillsSessionAndGoesHome() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.btn_login));
        assertTrue(ScreenText.ofDialogs().contains("登录名不能为空"));

        String pkg = login.getPackageName();
        logIn(login, "13800000001", "a99999");
        TestSupport.waitFor("error", () -> ScreenText.ofDialogs().contains("手机号或密码错误"));
        assertFalse(AppConfig.isLogin);

        logIn(login, "13800000001", "a12345");
        waitStarted(HomeActivity.class);
        assertTrue(AppConfig.isLogin);
        assertEquals("10001", AppConfig.userInfo.getUserId());
        assertEquals("1", AppConfig.realLevel);
        assertEquals("2", AppConfig.inviteCodeSum);
        assertEquals(pkg + ":android.intent.action.login", broadcasts.get(0).getAction());
        android.content.SharedPreferences data = login.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("13800000001", data.getString("Mobile", ""));
        assertEquals("ZS0001", data.getString("InviteCode", ""));
        assertTrue(data.getString("LoginToken", "").matches("\\d{8}1"));
        assertEquals("13800000001", ((EditText) start(LoginActivity.class, null).findViewById(R.id.et_account)).getText().toString());
    }

    /** Mobile + SMS code + invite code, then the login password, the result page, log in, the real-name prompt. */
    @Test
    public void registerThenLogInAndAskForRealName() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, null);
        View sms = register.findViewById(R.id.bt_get_sms_code);
        text(register, R.id.et_mobile, "13800000001");
        click(sms);
        TestSupport.waitFor("registered mobile refused", () -> ScreenText.ofDialogs().contains("该手机号已注册"));
        assertTrue(sms.isEnabled());
        text(register, R.id.et_mobile, "13900000001");
        click(sms);
        TestSupport.waitFor("sms", () -> Accounts.smsCode("13900000001", "100") != null && !sms.isEnabled());
        text(register, R.id.et_VerificationCode, Accounts.smsCode("13900000001", "100"));
        text(register, R.id.et_invitecode, "SB0006");
        click(register.findViewById(R.id.bt_next));
        assertTrue(ScreenText.ofDialogs().contains("请阅读并同意《用户注册协议》"));
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register.findViewById(R.id.bt_next));

        Intent next = waitStarted(SetpswActivity.class);
        assertEquals("SB0006", next.getStringExtra("InviteCode"));
        SetpswActivity setpsw = start(SetpswActivity.class, next);
        type(setpsw, R.id.et_LoginPin, "h12345");
        type(setpsw, R.id.et_conf_LoginPin, "h12345");
        click(setpsw.findViewById(R.id.bt_done));

        Register_ResultActivity result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("注册成功"));
        click(result.findViewById(R.id.bt_go_login));
        logIn(start(LoginActivity.class, waitStarted(LoginActivity.class)), "13900000001", "h12345");
        waitStarted(HomeActivity.class);
        assertEquals("0", AppConfig.realLevel);

        click(result.findViewById(R.id.bt_go_login));
        assertTrue(ScreenText.ofDialogs().containsAll(Arrays.asList("以后再说", "去认证")));
        tapDialog("去认证");
        waitStarted(AuthenticActivity.class);
    }

    /** SMS check, new login password, result; the old password no longer logs in. */
    @Test
    public void forgottenLoginPasswordIsReset() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.forget_password));
        ForgetPassword forget = start(ForgetPassword.class, waitStarted(ForgetPassword.class));
        text(forget, R.id.et_mobile, "13800000006");
        click(forget.findViewById(R.id.bt_get_sms_code));
        TestSupport.waitFor("sms", () -> Accounts.smsCode("13800000006", "103") != null);
        text(forget, R.id.et_VerificationCode, "000000".equals(Accounts.smsCode("13800000006", "103")) ? "111111" : "000000");
        click(forget.findViewById(R.id.bt_forgetpsw_next));
        TestSupport.waitFor("wrong code", () -> ScreenText.ofDialogs().contains("短信验证码错误"));
        text(forget, R.id.et_VerificationCode, Accounts.smsCode("13800000006", "103"));
        click(forget.findViewById(R.id.bt_forgetpsw_next));

        Intent next = waitStarted(ResetLoginPswActivity.class);
        assertEquals("13800000006", next.getStringExtra("Mobile"));
        ResetLoginPswActivity reset = start(ResetLoginPswActivity.class, next);
        type(reset, R.id.et_NewLoginPin, "f54321");
        type(reset, R.id.et_Newconf_LoginPin, "f54321");
        click(reset.findViewById(R.id.bt_done));
        Register_ResultActivity result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("登录密码重置成功"));
        click(result.findViewById(R.id.bt_go_login));

        LoginActivity again = start(LoginActivity.class, waitStarted(LoginActivity.class));
        logIn(again, "13800000006", "f12345");
        TestSupport.waitFor("old password refused", () -> ScreenText.ofDialogs().contains("手机号或密码错误"));
        logIn(again, "13800000006", "f54321");
        waitStarted(HomeActivity.class);
    }

    /** Change the trade password, then the login password, which logs out. */
    @Test
    public void changePasswordsAndLogOut() throws Exception {
        logIn(start(LoginActivity.class, null), "13800000003", "c12345");
        waitStarted(HomeActivity.class);

        ModifyTransPsdActivity trans = start(ModifyTransPsdActivity.class, null);
        type(trans, R.id.et_OldTransPin, "654321");
        type(trans, R.id.et_NewTransPin, "111222");
        type(trans, R.id.et_Newconf_TransPin, "111223");
        click(trans.findViewById(R.id.bt_done));
        assertTrue(ScreenText.ofDialogs().contains("两次输入的新密码不一致"));
        type(trans, R.id.et_Newconf_TransPin, "111222");
        click(trans.findViewById(R.id.bt_done));
        Register_ResultActivity result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("交易密码修改成功"));

        ModifyLoginPsdActivity login = start(ModifyLoginPsdActivity.class, null);
        type(login, R.id.et_OldLoginPin, "c00000");
        type(login, R.id.et_NewLoginPin, "c54321");
        type(login, R.id.et_Newconf_LoginPin, "c54321");
        click(login.findViewById(R.id.bt_done));
        TestSupport.waitFor("old password refused", () -> ScreenText.ofDialogs().contains("原登录密码错误"));
        type(login, R.id.et_OldLoginPin, "c12345");
        click(login.findViewById(R.id.bt_done));
        result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("登录密码修改成功"));
        assertFalse(AppConfig.isLogin);
        assertEquals(login.getPackageName() + ":android.intent.action.logout", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("", login.getSharedPreferences("data", Context.MODE_PRIVATE).getString("LoginToken", ""));
        click(result.findViewById(R.id.bt_go_login));
        logIn(start(LoginActivity.class, waitStarted(LoginActivity.class)), "13800000003", "c54321");
        waitStarted(HomeActivity.class);
    }

    /** Set the trade password after an SMS check, then reset it with SMS, ID number and name. */
    @Test
    public void setAndResetTradePin() throws Exception {
        logIn(start(LoginActivity.class, null), "13800000005", "e12345");
        waitStarted(HomeActivity.class);

        SetTransPinActivity check = start(SetTransPinActivity.class, null);
        text(check, R.id.et_mobile, "13800000005");
        click(check.findViewById(R.id.bt_get_sms_code));
        TestSupport.waitFor("sms", () -> Accounts.smsCode("13800000005", "103") != null);
        text(check, R.id.et_VerificationCode, Accounts.smsCode("13800000005", "103"));
        click(check.findViewById(R.id.bt_settranspsw_next));
        SetPinActivity set = start(SetPinActivity.class, waitStarted(SetPinActivity.class));
        type(set, R.id.et_TransPin, "246802");
        type(set, R.id.et_conf_TransPin, "246802");
        click(set.findViewById(R.id.bt_done));
        start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertEquals("1", AppConfig.payPinFlag);

        ForgetTransPinActivity forget = start(ForgetTransPinActivity.class, null);
        assertEquals("13800000005", ((TextView) forget.findViewById(R.id.et_mobile)).getText().toString());
        click(forget.findViewById(R.id.bt_get_sms_code));
        TestSupport.waitFor("sms", () -> Accounts.smsCode("13800000005", "102") != null);
        text(forget, R.id.et_VerificationCode, Accounts.smsCode("13800000005", "102"));
        text(forget, R.id.et_IDNo, "32120219920404789");
        text(forget, R.id.et_name, "钱七");
        click(forget.findViewById(R.id.bt_forgettrspsw_next));
        assertTrue(ScreenText.ofDialogs().contains("身份证号码格式不正确"));
        text(forget, R.id.et_IDNo, "321202199204047890");
        click(forget.findViewById(R.id.bt_forgettrspsw_next));
        ResetTransPinActivity reset = start(ResetTransPinActivity.class, waitStarted(ResetTransPinActivity.class));
        type(reset, R.id.et_NewTransPin, "135791");
        type(reset, R.id.et_Newconf_TransPin, "135791");
        click(reset.findViewById(R.id.bt_done));
        Register_ResultActivity result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("重置交易密码成功"));
    }

    /** Real-name verification, its result leading to the trade PIN, then advanced real name with two ID photos. */
    @Test
    public void realNameThenAdvancedRealName() throws Exception {
        logIn(start(LoginActivity.class, null), "13800000002", "b12345");
        waitStarted(HomeActivity.class);

        AuthenticActivity authentic = start(AuthenticActivity.class, null);
        text(authentic, R.id.et_IDNo, "321202199303031357");
        text(authentic, R.id.et_Xing, "李");
        text(authentic, R.id.et_name, "四");
        text(authentic, R.id.et_cardNo, "6222020000000000009");
        text(authentic, R.id.et_phoneNo, "13800000002");
        click(authentic.findViewById(R.id.bt_done));
        assertTrue(ScreenText.ofDialogs().contains("请阅读并同意服务协议"));
        ((CheckBox) authentic.findViewById(R.id.cb_agreement)).setChecked(true);
        click(authentic.findViewById(R.id.bt_done));
        TestSupport.waitFor("card refused", () -> ScreenText.ofDialogs().contains("身份信息与银行卡信息不符"));
        text(authentic, R.id.et_cardNo, "6222020000000000001");
        click(authentic.findViewById(R.id.bt_done));
        AuthenticResultActivity done = start(AuthenticResultActivity.class, waitStarted(AuthenticResultActivity.class));
        assertEquals("1", AppConfig.realLevel);
        assertEquals("李四", AppConfig.userInfo.getUserName());
        click(done.findViewById(R.id.bt_go_home));
        tapDialog("去设置");
        waitStarted(SetPinActivity.class);

        HighAuthenticActivity high = start(HighAuthenticActivity.class, null);
        click(high.findViewById(R.id.bt_next_high));
        assertTrue(ScreenText.ofDialogs().contains("请检查身份证信息是否上传完整"));
        pickPhoto(high, R.id.camera_front, "front");
        pickPhoto(high, R.id.camera_back, "back");
        click(high.findViewById(R.id.bt_next_high));
        Register_ResultActivity result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("高级实名认证成功"));
        assertEquals("2", AppConfig.realLevel);
    }

    /** Unfreeze the account (SMS code, ID number, name); report the card lost through its confirm and result pages. */
    @Test
    public void unfreezeAccountAndReportCardLost() throws Exception {
        RemoveLossActivity unfreeze = start(RemoveLossActivity.class, null);
        text(unfreeze, R.id.et_mobile_removeloss, "13800000004");
        click(unfreeze.findViewById(R.id.bt_get_sms_code_removeloss));
        TestSupport.waitFor("sms", () -> Accounts.smsCode("13800000004", "101") != null);
        text(unfreeze, R.id.et_VerificationCode_removeloss, Accounts.smsCode("13800000004", "101"));
        text(unfreeze, R.id.et_IDNo_removeloss, "321202197803035678");
        text(unfreeze, R.id.et_name_removeloss, "赵六");
        click(unfreeze.findViewById(R.id.bt_removeloss_next));
        Register_ResultActivity result = start(Register_ResultActivity.class, waitStarted(Register_ResultActivity.class));
        assertTrue(ScreenText.of(result.getWindow().getDecorView()).contains("账户解挂成功"));
        assertEquals("0", AppConfig.userStatus);

        CardlossReportActivity loss = start(CardlossReportActivity.class, null);
        text(loss, R.id.et_name, "赵六");
        text(loss, R.id.et_idno, "32120219780303567");
        text(loss, R.id.et_transpsw, "112233");
        click(loss.findViewById(R.id.bt_golossreport));
        assertTrue(ScreenText.ofDialogs().contains("身份证号码不符合格式要求"));
        text(loss, R.id.et_idno, "321202197803035678");
        click(loss.findViewById(R.id.bt_golossreport));
        assertTrue(ScreenText.ofDialogs().contains("确定要挂失市民卡（尾号9090）？"));
        tapDialog("确定");
        ModifyLoginpswResuActivity lost = start(ModifyLoginpswResuActivity.class, waitStarted(ModifyLoginpswResuActivity.class));
        click(lost.findViewById(R.id.bt_go_login));
        waitStarted(HomeActivity.class);
    }

    /** Small password-free pay: on asks for the trade PIN (1015 with 1), off sends 0, the switch shows the server's flag. */
    @Test
    public void smallFreePaySwitch() throws Exception {
        logIn(start(LoginActivity.class, null), "13800000007", "g12345");
        waitStarted(HomeActivity.class);
        SmallFreePayActivity screen = start(SmallFreePayActivity.class, null);
        SwitchButton button = (SwitchButton) screen.findViewById(R.id.smallpay);
        assertFalse(button.isChecked());

        toggle(button);
        SecureKeyboard.press(SecureKeyboard.started(), "000000");
        TestSupport.waitFor("wrong PIN", () -> ScreenText.ofDialogs().contains("交易密码错误"));
        assertFalse(button.isChecked());
        assertEquals("0", AppConfig.freePayFlag);

        toggle(button);
        SecureKeyboard.press(SecureKeyboard.started(), "246810");
        TestSupport.waitFor("on", () -> "1".equals(AppConfig.freePayFlag));
        toggle(button);
        TestSupport.waitFor("off", () -> "0".equals(AppConfig.freePayFlag));
        toggle(button);
        SecureKeyboard.press(SecureKeyboard.started(), "246810");
        TestSupport.waitFor("on again", () -> "1".equals(AppConfig.freePayFlag));

        AppConfig.freePayFlag = null;
        logIn(start(LoginActivity.class, null), "13800000007", "g12345");
        waitStarted(HomeActivity.class);
        assertTrue(((SwitchButton) start(SmallFreePayActivity.class, null).findViewById(R.id.smallpay)).isChecked());
    }

    /** The agreement pages, invite friends with its share board, the wallet balance. */
    @Test
    public void agreementsInviteAndWallet() throws Exception {
        String[][] pages = {{"用户注册协议", "yhfwxy"}, {"实名认证服务协议", "smrzxy"}, {"小额免密", "xemmxy"}, {"二维码支付服务协议", "ewmzffwxy"}};
        for (String[] page : pages) {
            AgreementActivity agreement = start(AgreementActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("title", page[0]));
            WebView web = (WebView) agreement.findViewById(R.id.agreewebView);
            assertEquals("file:///android_asset/" + page[1] + ".html", shadowOf(web).getLastLoadedUrl());
            agreement.getAssets().open(page[1] + ".html").close();
        }

        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        TestSupport.waitFor("logged out", () -> ScreenText.ofDialogs().contains("登录已失效，请重新登录"));
        tapDialog("确定");
        waitStarted(LoginActivity.class);
        assertTrue(wallet.isFinishing());
        logIn(start(LoginActivity.class, null), "13800000001", "a12345");
        waitStarted(HomeActivity.class);
        wallet = start(MyWalletActivity.class, null);
        TextView balance = (TextView) wallet.findViewById(R.id.account_money);
        TestSupport.waitFor("balance", () -> "128.50".equals(balance.getText().toString()));

        InviteActivity invite = start(InviteActivity.class, null);
        List<String> texts = ScreenText.of(invite.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已经成功邀请2人", "ZS0001")));
        click(invite.findViewById(R.id.share));
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, shadowOf(board).getItems().length);
        shadowOf(board).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** The login-password rules of the secure fields: length 6 to 16, letters with digits, both entries equal. */
    @Test
    public void loginPasswordRules() throws Exception {
        SetpswActivity screen = start(SetpswActivity.class, new Intent().putExtra("Mobile", "13900000002"));
        String[][] cases = {{"", "", "新密码不能为空"}, {"a1234", "a1234", "新密码的长度必须是6～16位"}, {"123456", "123456", "新密码强度过低"},
                {"abcdef", "abcdef", "新密码强度过低"}, {"abc123", "abc124", "两次输入的新密码不一致"}};
        for (String[] c : cases) {
            type(screen, R.id.et_LoginPin, c[0]);
            type(screen, R.id.et_conf_LoginPin, c[1]);
            click(screen.findViewById(R.id.bt_done));
            assertTrue(c[2], ScreenText.ofDialogs().contains(c[2]));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of that class started by the app (earlier starts of other screens are passed over). */
    private static Intent waitStarted(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(screen.getSimpleName(), () -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void text(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toggle(SwitchButton button) {
        button.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view of the showing dialog that shows that text. */
    private static void tapDialog(String label) {
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logIn(LoginActivity login, String mobile, String password) throws Exception {
        text(login, R.id.et_account, mobile);
        type(login, R.id.et_pwd, password);
        click(login.findViewById(R.id.btn_login));
    }

    /** Types into a secure field through the secure keyboard it opens. */
    private static void type(Activity screen, int id, String text) {
        PEEditText field = (PEEditText) screen.findViewById(id);
        SecureKeyboard.type(field, text);
        assertEquals(text.length(), field.getLength());
    }

    /** Picks a photo for one side of the ID card: the gallery stand-in hands over a JPEG, Luban compresses it. */
    private static void pickPhoto(HighAuthenticActivity screen, int id, String name) throws Exception {
        File photo = new File(screen.getCacheDir(), name + ".jpg");
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        GalleryFinal.setPhotos(Arrays.asList(photo.getPath()));
        click(screen.findViewById(id));
        tapDialog("从相册选择");
        View overlay = screen.findViewById(id);
        TestSupport.waitFor("photo " + name, () -> overlay.getVisibility() == View.GONE);
    }
}
