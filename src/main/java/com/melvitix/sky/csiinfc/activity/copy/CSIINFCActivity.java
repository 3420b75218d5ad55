/*
 * Reads a bank card over NFC and shows its number on screens built in code. A vertical root layout
 * stacks a back screen with a cancel image and a content screen with a title row, the card number
 * and a complete image. Each onResume enables foreground dispatch for tech-discovered tags and, if
 * the current intent is such a tag, fills card through CardReader and shows the content screen.
 * onNewIntent replaces the current intent so the following onResume sees the new tag, and onPause
 * disables dispatch. The complete image broadcasts card to this package and closes the activity.
 */
package com.melvitix.sky.csiinfc.activity.copy;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.sky.csiinfc.nfc.CardReader;
import com.melvitix.sky.csiinfc.nfc.NfcHelper;
import com.melvitix.sky.csiinfc.entity.BankCardEntity;

import java.io.IOException;
import java.io.InputStream;

public class CSIINFCActivity extends Activity implements View.OnClickListener {

  /**
   * Holds backLayout and contentLayout in order; their visibility is swapped in onResume and
   * onClick.
   */
  private LinearLayout rootLayout;

  private LinearLayout backLayout; //背景view1布局
  private LinearLayout contentLayout; // 内容view2布局
  private LinearLayout titleRow; // 标题布局
  private LinearLayout cardInfoLayout; // 卡信息布局
  private LinearLayout cardNumberRow; // 卡号布局
  private LinearLayout unusedLayout;

  private ImageView cancelView; // view1取消按键
  private ImageView completeView; // view2完成按键
  private TextView cardNumberLabel; // 卡号标签
  private TextView cardNumberView; // 卡号
  private TextView titleLabel; // 文本标题
  private TextView titleUnusedView;
  private ImageView titleBackView; // 返回背景view1的键
  private ImageView unusedImageView;



  /**
   * A single params object that fills the parent, shared by every layout from createLinearLayout
   * until a caller sets its own.
   */
  private static final LinearLayout.LayoutParams MATCH_PARENT_PARAMS = new LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

  /**
   * Null on devices without NFC, since getDefaultAdapter returns null there; onPause guards
   * against it.
   */
  private NfcAdapter nfcAdapter;
  /**
   * Not reassigned anywhere in this class, so only NfcHelper.isNfcEnabled decides whether dispatch
   * is set up.
   */
  private boolean dispatchEnabled = true;



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The UI goes first because bindListeners reads completeView, cancelView and titleBackView,
    // which buildUi creates.
    CSIINFCActivity.this.buildUi();
    bindListeners();
    initNfc();
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Dispatch is re-enabled on each resume to match the disable in onPause; with NFC off, the tag
    // check below is skipped as well.
    if (dispatchEnabled && NfcHelper.isNfcEnabled(this)) {
      // With SINGLE_TOP, a tag scanned while this activity is in front is delivered to this
      // instance through onNewIntent.
      Intent targetIntent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);

      IntentFilter[] intentFilters = new IntentFilter[] {
          new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
      };
      // Outer entries are alternatives and each inner entry holds one technology, so matching any
      // one of the eight listed is enough.
      String[][] techList = new String[][] {
          new String[]{IsoDep.class.getName()},
          new String[]{NfcA.class.getName()},
          new String[]{NfcB.class.getName()},
          new String[]{NfcF.class.getName()},
          new String[]{NfcV.class.getName()},
          new String[]{NdefFormatable.class.getName()},
          new String[]{MifareClassic.class.getName()},
          new String[]{MifareUltralight.class.getName()}
      };
      nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techList);
      // Holds the intent last set by onNewIntent, or the launching one, so a newly delivered tag
      // is read on the resume right after it.
      Intent intent = getIntent();
      if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
        card = CardReader.readCard(intent);

        // After a read, the number is shown and the content screen replaces the back screen.
        cardNumberView.setText(card.getCardNumber());
        backLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
      }
    }
  }


  @Override
  public void onNewIntent(Intent intent) {

    // New intents arrive while the activity is paused and onResume follows; without this,
    // getIntent would keep returning the original intent.
    setIntent(intent);
  }

  // 离开前台时关闭前台分发
  @Override
  public void onPause() {
    // Dispatch must be off before the activity leaves the foreground; the null check covers
    // devices without an adapter.
    super.onPause();
    if (nfcAdapter != null)
      nfcAdapter.disableForegroundDispatch(this);
  }

  private void buildUi() {
    // Activity初始化，设定生成方式为代码生成。
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootLayout = createLinearLayout(rootLayout);
    buildBackLayout();
    buildContentLayout();
    // Attached last, after the whole tree is built and after the no-title request that must
    // precede setContentView.
    setContentView(rootLayout);
  }

  private void buildBackLayout() {
    backLayout = createLinearLayout(backLayout);
    // setBackgroundFromAsset returns its own argument, so the cast is to the same layout whose
    // white background is now the image.
    backLayout = (LinearLayout) setBackgroundFromAsset(backLayout, "back.png");
    backLayout.addView(cancelView = loadImageView(cancelView, "view1cancle.png"));
    backLayout.setGravity(Gravity.BOTTOM);
    // Together with bottom gravity, 100 px of bottom padding lifts the cancel image off the lower
    // edge.
    backLayout.setPadding(0,0,0,100);
    rootLayout.addView(backLayout);
  }

  private void buildContentLayout() {
    contentLayout = createLinearLayout(contentLayout);
    contentLayout = (LinearLayout) setBackgroundFromAsset(contentLayout, "view2back.png");

    // 标题：
    titleRow = createLinearLayout(titleRow);// 以横向线性布局为底，生成标题布局
    titleRow.setPadding(10, 10, 10, 10);
    titleRow.setOrientation(LinearLayout.HORIZONTAL);
    // Wrap-content height with weight 0 keeps the title row compact instead of filling the content
    // screen.
    titleRow.setLayoutParams(
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
    titleBackView = loadImageView(titleBackView, "view2titleback.png");
    titleBackView.setLayoutParams(new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, 60, 0));  //自适应宽，高由外界规定
    titleLabel = createTextView(titleLabel);
    titleLabel.setText("银行卡信息：");
    titleLabel.setTextSize(30);
    // 实现标签的居中显示
    titleLabel.setLayoutParams(new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    titleLabel.setGravity(Gravity.CENTER);
    // 进行各级布局的叠加
    titleRow.addView(titleBackView);
    titleRow.addView(titleLabel);

    // 信息：
    cardInfoLayout = createLinearLayout(cardInfoLayout);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
    // Margins in px: 40 above the card block and 150 below it, before the complete image.
    layoutParams.setMargins(0, 40, 0, 150);
    cardInfoLayout.setLayoutParams(layoutParams);
    //信息中卡号栏：
    cardNumberRow = createLinearLayout(cardNumberRow);
    cardNumberRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
    cardNumberRow.setOrientation(LinearLayout.VERTICAL);
    // 布局值的初始化
    cardNumberLabel = createTextView(cardNumberLabel);
    cardNumberLabel.setText("卡号：");
    cardNumberLabel.setTextSize(15);

    cardNumberView = createTextView(cardNumberView);
    // Blank until a card number is set in onResume.
    cardNumberView.setText("");
    cardNumberView.setTextSize(15);
    // 进行各级布局的叠加
    cardNumberRow.addView(cardNumberLabel);
    cardNumberRow.addView(cardNumberView);

    cardInfoLayout.addView(cardNumberRow);
    //完成按键：
    completeView = loadImageView(completeView, "view2complete.png");

    //将各个布局至于内容布局的布局的层次中。
    contentLayout.addView(titleRow);
    contentLayout.addView(cardInfoLayout);
    contentLayout.addView(completeView);
    rootLayout.addView(contentLayout);
  }




  /**
   * Whatever is passed is unused; the returned new vertical white layout is what callers keep.
   */
  private LinearLayout createLinearLayout(LinearLayout ll) {
    LinearLayout v = new LinearLayout(this);
    v.setOrientation(LinearLayout.VERTICAL);//参数为1，竖直方向布局
    v.setLayoutParams(MATCH_PARENT_PARAMS);//参数制定方式，此处为最大值
    v.setBackgroundColor(Color.WHITE);//背景颜色为白色
    return v;
  }

  /**
   * Turns an asset image into the view's background and returns the view. An open failure is
   * printed and leaves in null, so the null check below skips closing.
   */
  private View setBackgroundFromAsset(View v, String file) {
    InputStream in = null;
    try {
      in = getAssets().open(file);
    } catch (IOException e) {
      e.printStackTrace();
    }
    Bitmap bitmap = BitmapFactory.decodeStream(in);
    // The stream is closed only when the open succeeded; close errors are printed, not thrown.
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
    v.setBackground(drawable);
    return v;
  }

  /**
   * Each of the three images sends its clicks to onClick.
   */
  private void bindListeners() {
    completeView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    titleBackView.setOnClickListener(this);
  }

  private void initNfc() {
    nfcAdapter = NfcAdapter.getDefaultAdapter(this);
  }

  /**
   * text style
   */
  private TextView createTextView(TextView tv) {
    // The parameter is overwritten with a new view with black text, which is returned for the
    // caller to store.
    tv = new TextView(this);
    tv.setTextColor(Color.BLACK);
    return tv;
  }

  /**
   * load img
   */
  private ImageView loadImageView(ImageView iv, String file) {
    // Always a new view; the image comes from the named asset.
    iv = new ImageView(this);
    InputStream in = null;
    try {
      in = getAssets().open(file);
    } catch (IOException e) {
      e.printStackTrace();
    }
    BitmapDrawable bd = ((BitmapDrawable) iv.getDrawable());
    if (bd != null && !bd.getBitmap().isRecycled()) {
      bd.getBitmap().recycle();
    }
    iv.setImageBitmap(BitmapFactory.decodeStream(in));
    // Closed only if it was opened, after decoding has consumed it.
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return iv;
  }

  // 单击事件处理
  @Override
  public void onClick(View v) {

    // Identity checks against the views created in buildUi.
    if (v == completeView) {
      // 发送广播
      Intent intent = new Intent();
      intent.setAction("com.melvitix.sky.csiinfc.data");
      // Restricts the broadcast to receivers in this package.
      intent.setPackage(getPackageName());
      // Sends the entity read in onResume under the key data.
      intent.putExtra("data", card);
      sendBroadcast(intent);
      finish();
    } else if (v == cancelView) {
      finish();
    } else if (v == titleBackView) {
      // Goes back to the back screen without closing; card is kept.
      backLayout.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
    }

  }

  // 领域对象
  BankCardEntity card;
}
