/*
 * Plain data holder for a delivery address. It has eight fields, each with a getter and a setter
 * and no checks, so strings stay null and numbers stay 0 until set.
 */
package com.jalvazo.yuanxingjiankang.entity;

import java.io.Serializable;

/**
 * 收货地址. Serializable because EditAddressActivity receives it as the "id" extra.
 * address is the region (province + city + district), addressDetail the street.
 */
public class Address implements Serializable {
    private long id;
    private String name;
    private String tel;
    private String address;
    private String addressDetail;
    private boolean defaultaddress;
    /**
     * Not transient, so its current value travels with the object when it is passed as an extra,
     * just like the address data.
     */
    private boolean checked;
    /**
     * Kept as text, and nothing here parses or validates it.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public boolean isDefaultaddress() {
        return defaultaddress;
    }

    public void setDefaultaddress(boolean defaultaddress) {
        this.defaultaddress = defaultaddress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
