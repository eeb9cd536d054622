/*
 * Sets the toast type to "home" before the base screen requests its URL.
 */
package com.syrinor.app.view.umengToast;

public class UmengHomeActivity extends UmengBaseActivity {
    @Override
    protected void initData() {
        type="home";
    }
}
