/*
 * Plain data holder for one cart or order line: goods id, specification id and text, price,
 * quantity, images, sales and a selection flag.
 */
package com.jalvazo.yuanxingjiankang.entity;

import java.util.List;

/**
 * 商品 (a cart or order line). pruductId is the goods id, typeId the id of the chosen
 * specification (productType). price is in fen. checked is also read directly by ShoppingCarActivity.
 */
public class Product {
    /**
     * The field and its accessors keep the spelling pruductId, so any code that binds by property
     * name must use it.
     */
    private long pruductId;
    private long typeId;
    private String title;
    private String productType;
    /**
     * In fen: 1250 means 12.50 yuan.
     */
    private int price;
    private int buyNumber;
    /**
     * Null until setImages is called, and getImages hands back the stored list, not a copy.
     */
    private List<String> images;
    private int sales;
    /**
     * Public and also wrapped by isChecked and setChecked. Both paths read and write this one
     * field.
     */
    public boolean checked;

    public long getPruductId() {
        return pruductId;
    }

    public void setPruductId(long pruductId) {
        this.pruductId = pruductId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
