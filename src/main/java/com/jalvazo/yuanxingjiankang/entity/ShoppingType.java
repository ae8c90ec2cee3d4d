/*
 * Holds one specification label as text, with a getter and a setter.
 */
package com.jalvazo.yuanxingjiankang.entity;

/**
 * 商品规格 (one specification chip).
 */
public class ShoppingType {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
