package com.melvitix.sky.csiinfc.activity.copy2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
    private NfcAdapter nfcAdapter;

    // 是否启用前台NFC调度
    private boolean dispatchEnabled = true;

    private LinearLayout rootLayout;

    private LinearLayout resultLayout, titleRow, cardBodyLayout, numberRow, bottomBar;
	private ImageView completeButton, backButton, cancelButton;
    private TextView titleLabel, numberLabel, numberText;

    private static final LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 布局
        setupLayout();

        // 设置监听
        setClickListeners();

        // 初始化NFC
        initNfc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (dispatchEnabled && NfcHelper.isNfcEnabled(this)) {
            // 创建一个 PendingIntent
            PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0
            );

            // 设置过滤器
            IntentFilter[] filters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            };

            // 设置支持的NFC技术类型
            String[][] techList = new String[][]{
                new String[]{IsoDep.class.getName()},
                new String[]{NfcA.class.getName()},
                new String[]{NfcB.class.getName()},
                new String[]{NfcF.class.getName()},
                new String[]{NfcV.class.getName()},
                new String[]{NdefFormatable.class.getName()},
                new String[]{MifareClassic.class.getName()},
                new String[]{MifareUltralight.class.getName()}
            };

            nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, techList);

            // 检查是否是由NFC触发
            Intent intent = getIntent();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                // 处理NFC卡片
                cardInfo = CardReader.readCard(intent);

                // 非 IsoDep 卡片读不到信息
                if (cardInfo != null) {
                    numberText.setText(cardInfo.c());

                    bottomBar.setVisibility(View.GONE);//取消页面隐藏
                    resultLayout.setVisibility(View.VISIBLE);//信息页面显示
                }
            }

        }
    }

    // 处理新的Intent（NFC卡片被检测到）
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 停止前台调度
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);
    }

    private void setupLayout() {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //屏幕布局
        rootLayout = newLinearLayout(rootLayout);
        //取消条
        setLayout_1();
        //信息页面
        setLayout_2();

        setContentView(rootLayout);
    }

    private void setLayout_1(){
        //取消条
        bottomBar = newLinearLayout(bottomBar);
        bottomBar = (LinearLayout) loadBackground(bottomBar,"back.png");
        cancelButton = loadImage(cancelButton,"view1cancle.png");
        bottomBar.addView(cancelButton);
        bottomBar.setGravity(Gravity.BOTTOM);
        bottomBar.setPadding(0, 0, 0, 100); // 底部内边距（像素）
        rootLayout.addView(bottomBar);
    }

    private void setLayout_2() {
        // 信息页面
        resultLayout = newLinearLayout(resultLayout);
        resultLayout = (LinearLayout) loadBackground(resultLayout,"view2back.png");

        // 标题行布局
        titleRow = newLinearLayout(titleRow);
        titleRow.setPadding(10, 10, 10, 10); // 添加左右和上下内边距（像素）
        titleRow.setOrientation(LinearLayout.HORIZONTAL); // 水平布局
        titleRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f)); // 标题行高度随内容

        backButton = loadImage(backButton,"view2titleback.png");
        backButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60, 0.0f));

        titleLabel = newTextView(titleLabel);
        titleLabel.setText("银行卡信息：");
        titleLabel.setTextSize(30);
        titleLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)); // 标签占满剩余空间
        titleLabel.setGravity(Gravity.CENTER); // 文本居中

        // 将返回按钮和标题添加到标题行布局
        titleRow.addView(backButton);
        titleRow.addView(titleLabel);

        // 银行卡信息布局
        cardBodyLayout = newLinearLayout(cardBodyLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        layoutParams.setMargins(0, 40, 0, 150); // 设置顶部和底部的边距
        cardBodyLayout.setLayoutParams(layoutParams);

        // 卡号行布局
        numberRow = newLinearLayout(numberRow);
        numberRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
        numberRow.setOrientation(LinearLayout.VERTICAL); // 垂直布局

        // 标签（卡号：）
        numberLabel = newTextView(numberLabel);
        numberLabel.setText("卡号：");
        numberLabel.setTextSize(15);

        // 只读文本框（textView）
        numberText = newTextView(numberText);
        numberText.setText("");
        numberText.setTextSize(15);

        // 将标签和文本框添加到卡号行布局
        numberRow.addView(numberLabel);
        numberRow.addView(numberText);

        // 将卡号行布局添加到银行卡信息布局
        cardBodyLayout.addView(numberRow);

        // 完成按钮
        completeButton = loadImage(completeButton, "view2complete.png");

        // 将所有布局添加到信息页面
        resultLayout.addView(titleRow);  // 顶部为标题
        resultLayout.addView(cardBodyLayout);  // 中间部分为卡片信息
        resultLayout.addView(completeButton);  // 底部放置按钮

        rootLayout.addView(resultLayout); // 添加结果显示区域
    }

    private LinearLayout newLinearLayout(LinearLayout view){
        view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(matchParams);
        view.setBackgroundColor(Color.WHITE); // 设置背景颜色（可选）
        return view;
    }

    private View loadBackground(View view, String filename){
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(filename);
        }catch(IOException e){
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        view.setBackground(new BitmapDrawable(getResources(),bitmap));
        return view;
    }

    BankCardEntity cardInfo;

    private void setClickListeners(){
        completeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initNfc(){
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    private TextView newTextView(TextView view){
        view = new TextView(this);
        view.setTextColor(Color.BLACK);
        return view;
    }

    private ImageView loadImage(ImageView imageView, String filename){
        imageView = new ImageView(this);
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            // 检查drawable是否已经被回收,有效就回收
        if (drawable != null && !drawable.getBitmap().isRecycled())drawable.getBitmap().recycle();
        imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        return imageView;
    }

    @Override
    public void onClick(View view) {
        if(view == completeButton){//返回读卡器界面
            Intent intent = new Intent();
            intent.setAction("com.melvitix.sky.csiinfc.data");
            intent.setPackage(getPackageName());
            intent.putExtra("data",cardInfo);
            sendBroadcast(intent);
            finish();
        }else if(view == cancelButton) finish();//返回平台界面
        else  if(view == backButton){//返回读卡界面
            bottomBar.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
    }
}
