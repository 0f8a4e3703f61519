package com.taldevan.jctx.business.data;

/**
 * 公告信息; every field starts as an empty string, not null.
 */
public class NoticeData {
    private String id = "";
    private String title = "";
    private String publishDate = "";
    private String readFlag = "";
    private String content = "";

    /** 公告ID, sent back as "Id" when the notice content is requested */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
