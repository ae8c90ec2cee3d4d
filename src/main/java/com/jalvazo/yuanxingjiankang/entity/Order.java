/*
 * Plain data holder for one order, combining payment, shipping, logistics and the ordered
 * product's fields. Most fields have a getter and a setter. productId, productType and buyNumber
 * have only setters, so code holding an Order cannot read them back through this class.
 */
package com.jalvazo.yuanxingjiankang.entity;

import java.util.List;

/**
 * 订单. Amounts (price, freight, redbag) are in fen. state: 0 待付款, 1 待发货, 2 待收货, 3 交易成功.
 * payMethod: 0 支付宝, 1 微信, 2 钱包. address stays null until one is set.
 */
public class Order {
    private long orderId;
    /**
     * Whole fen in an int: 1999 means 19.99 yuan. The int limit of 2147483647 fen caps an amount
     * at about 21.47 million yuan.
     */
    private int price;
    private int payMethod;
    private String orderTime;
    private int freight;
    private String content;
    private int state;
    private String payTime;
    private String logisticsId;
    private String logisticsName;
    /**
     * Stored independently of useRedbag, and nothing here ties the amount to whether it is
     * applied.
     */
    private int redbag;
    private Address address;
    private boolean useRedbag;
    private long productId;
    private String title;
    private String productType;
    private int buyNumber;
    /**
     * getImages returns this same list object, not a copy, and it is null until setImages is
     * called.
     */
    private List<String> images;
    /**
     * Separate from buyNumber; each has its own setter and neither updates the other.
     */
    private int productNum;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getFreight() {
        return freight;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public int getRedbag() {
        return redbag;
    }

    public void setRedbag(int redbag) {
        this.redbag = redbag;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isUseRedbag() {
        return useRedbag;
    }

    public void setUseRedbag(boolean useRedbag) {
        this.useRedbag = useRedbag;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProductType(String productType) {
        this.productType = productType;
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

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
}
