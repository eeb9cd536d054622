package com.syrinor.app.bean;

import java.util.List;

/**
 * The image review answer for an uploaded picture (the file address with "?nrop"): one entry per
 * file, label being the review class of the picture.
 */
public class PornImgBean {

    private List<FileListBean> fileList;

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    public static class FileListBean {

        private int label;

        public int getLabel() {
            return label;
        }

        public void setLabel(int label) {
            this.label = label;
        }
    }
}
