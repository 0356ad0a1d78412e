/*
 * Lets the user view or edit one piece of text and hands it back to the caller. onCreate reads a
 * title, the initial text and a mode string from the Intent before initView binds the views,
 * because initView puts those values into them. In "see" mode the confirm button is hidden, so
 * only back remains. Confirm returns the edited text and the unchanged mode with RESULT_OK, and
 * back finishes without result data.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;

public class InputEditActivity extends BaseActivity {

    private EditText content;
    private ImageView back,right;
    private TextView title;
    /**
     * Both initial values are overwritten in onCreate from the Intent extras before initView reads
     * them. A missing extra gives null.
     */
    private String titleStr = "安和诊室";
    private String contentStr;
    private String type = "save";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_edit);
        titleStr = getIntent().getStringExtra("KEY_TITLE");
        contentStr = getIntent().getStringExtra("KEY_STRING");
        type = getIntent().getStringExtra("type");
        initView();
        // The button is hidden after initView has made it VISIBLE, so this check has to come after
        // initView.
        if("see".equals(type)){
            right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        content = (EditText) findViewById(R.id.et_content);
        title = (TextView) findViewById(R.id.tv_cernn_text);
        right = (ImageView) findViewById(R.id.iv_title_right);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(titleStr);
        // Null or empty text leaves the EditText as the layout defines it.
        if (!TextUtils.isEmpty(contentStr)) {
            content.setText(contentStr);
        }
        right.setImageResource(R.drawable.finish_selector);
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        right.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initSingleLogic() {
        
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v ==  back){
                finish();
            }else if(v == right){
                // The current field contents are read at click time, so any edits made since
                // onCreate are returned.
                contentStr = content.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("KEY_STRING", contentStr);
                // The mode string from the Intent is sent back unchanged alongside the text.
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void changTatle() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
