/*
 * Plain data holder for one carousel image, with a getter and a setter per field. action is an int
 * code, and its meanings belong to whatever code reads it.
 */
package com.jalvazo.yuanxingjiankang.entity;

/**
 * 轮播图. action says what a tap does; extra is its JSON or text, extraId the id it names.
 */
public class BannerPic {
    /**
     * The banner's own id, separate from extraId, which names the target of a tap.
     */
    private long id;
    private String img;
    private String title;
    private String content;
    private int action;
    private String extra;
    /**
     * Defaults to 0, so a banner whose extraId was never set reads as 0.
     */
    private long extraId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getExtraId() {
        return extraId;
    }

    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }
}
