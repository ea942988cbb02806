/*
 * Shows the scanned code when a lookup found nothing and offers two follow-ups: the lookup button
 * opens LookitUpActivity with the code, and the options menu opens SubmitCommodityActivity with
 * it. The source extra decides where closing leads: when it is "1", both the back arrow and the
 * back key start CaptureActivity before finishing, otherwise they only finish.
 */
package com.dallavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.shiyao.SubmitCommodityActivity;

public class SaomiaoNoResultActivity extends SplashActivity2 {

    private String code;
    private String source;
    // Intent
    private Bundle extras;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saomiao_noresult);

        extras = this.getIntent().getExtras();
        // extras must be present; code and source may be missing, and a missing source is never
        // equal to "1".
        code = extras.getString("code");
        source = extras.getString("source");

        bindViews();
    }

    private void bindViews() {

        TextView labelCodeText = (TextView) findViewById(R.id.tv_code);
        // An empty or null code leaves the layout's default label text in place.
        if (!TextUtils.isEmpty(this.code)) {
            labelCodeText.setText(this.code);
        }

        Button submitButton = (Button) findViewById(R.id.iv_lookitup);
        ImageView goBackButton = (ImageView) findViewById(R.id.image_goback);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookitUpActivity.launch(SaomiaoNoResultActivity.this, 0, code);
            }
        });

        RelativeLayout rl_options_menu = (RelativeLayout) findViewById(R.id.rl_options_menu);

        rl_options_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitCommodityActivity.start(SaomiaoNoResultActivity.this, code, "", 2);
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(source)) {
                    Intent intent = new Intent(SaomiaoNoResultActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }

                SaomiaoNoResultActivity.this.finish();
            }
        });
    }

    /************************** 以下为返回按钮手势事件 ******************************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same rule as the back arrow: only source "1" returns to the scanner before this screen
        // finishes.
        if ("1".equals(source)) {
            Intent intent = new Intent(SaomiaoNoResultActivity.this, CaptureActivity.class);
            startActivity(intent);
        }

        SaomiaoNoResultActivity.this.finish();
    }

}
