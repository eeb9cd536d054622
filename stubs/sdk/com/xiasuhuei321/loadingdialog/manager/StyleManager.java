// Stand-in for the loading dialog library's style (com.xiasuhuei321.loadingdialog.manager.StyleManager),
// which Maven Central does not serve; see com.xiasuhuei321.loadingdialog.view.LoadingDialog.
package com.xiasuhuei321.loadingdialog.manager;

public class StyleManager {

    boolean anim = true;
    int repeatTime;
    int contentSize = -1;
    boolean intercept;

    public StyleManager() {
    }

    /** true: a spinner turns while loading; false: text only. */
    public StyleManager Anim(boolean anim) {
        this.anim = anim;
        return this;
    }

    /** How many more rounds the success or failure text stays before the dialog closes. */
    public StyleManager repeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
        return this;
    }

    /** Size in pixels of the square content; not positive: fit the content. */
    public StyleManager contentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    /** true: the back key does not close the dialog. */
    public StyleManager intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public boolean isAnim() {
        return anim;
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public int getContentSize() {
        return contentSize;
    }

    public boolean isIntercept() {
        return intercept;
    }
}
