/*
 * Plain data holder for one recipe: id, title, content and image URL, each with a getter and a
 * setter and no checks.
 */
package com.jalvazo.yuanxingjiankang.entity;

/**
 * 健康菜单.
 */
public class HealthMenu {
    /**
     * The field and its accessors are spelled healMenuId, so any code that binds by property name
     * must use that spelling.
     */
    private long healMenuId;
    private String title;
    private String content;
    private String imgUrl;

    public long getHealMenuId() {
        return healMenuId;
    }

    public void setHealMenuId(long healMenuId) {
        this.healMenuId = healMenuId;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
