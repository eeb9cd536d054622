/*
 * Hosts a message list whose kind comes from the "type" intent extra. The same string becomes the
 * screen title and is passed to AllMessageFragment.start together with the container id
 * R.id.content.
 */
package com.syrinor.app.view.allmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;

public class AllMessageActivity extends MVPBaseActivity<AllMessageContract.View, AllMessagePresenter>
implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_message);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        // Runs after setContentView so that R.id.content exists; a missing "type" extra passes
        // null both to the fragment start and to the title.
        AllMessageFragment.start(this,R.id.content,getIntent().getStringExtra("type"));
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(getIntent().getStringExtra("type"));
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

}
