/*
 * A CommonDialogFragment variant that uses its own layout with a message and two buttons.
 * onCreateView inflates that layout once, caches it in phoneView, sets the message and sends both
 * button clicks to the inherited onClick. Because the buttons carry the same ids, the parent's
 * listener and dismiss rules apply unchanged, but title, labels, type and message style are not
 * applied here.
 */
package com.melvitix.iap.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class PhoneDialogFragment extends CommonDialogFragment implements View.OnClickListener {

    private View phoneView;

    public PhoneDialogFragment() {

    }

    public static PhoneDialogFragment create() {
        return new PhoneDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (phoneView == null) { // 用phoneView判断保证每一个对话框只有一个View
            phoneView = inflater.inflate(R.layout.dialog_phone, null);
            rightButton = (Button) phoneView.findViewById(R.id.btn_right);
            leftButton = (Button) phoneView.findViewById(R.id.btn_left);

            messageView = (TextView) phoneView.findViewById(R.id.dialogcontent);

            messageView.setText(message);
            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
        }
        return phoneView;
    }
}
