package com.syrinor.app.view.me;

import com.google.gson.Gson;

import java.util.List;

/**
 * Answer of Baidu's text review service: result.reject and result.review list the labels hit,
 * each with the words (hit) that matched.
 */
public class BaiduLabel {

    private ResultBean result;

    public static BaiduLabel parseInstance(String json) {
        return new Gson().fromJson(json, BaiduLabel.class);
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<RejectBean> reject;
        private List<RejectBean> review;

        public List<RejectBean> getReject() {
            return reject;
        }

        public List<RejectBean> getReview() {
            return review;
        }

        public static class RejectBean {
            private int label;
            private List<String> hit;

            public int getLabel() {
                return label;
            }

            public List<String> getHit() {
                return hit;
            }
        }
    }
}
