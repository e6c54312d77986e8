/*
 * Holds one pickup request's fields for local storage, each a plain field with a getter and a
 * setter and no other logic. Every value is kept as text exactly as it was set, including dates
 * and the invoice amount. The one exception is isFirstClaim, which is a boolean. Stored objects
 * are found by field name, for example equalTo("cIN", cin) in the tests, so the Java field names
 * act as query keys.
 */
package com.jaltara.appsyouneedpickupanddrop.Model;

import io.realm.RealmObject;

/**
 * One pickup request kept on the device. Realm stores it through the generated
 * RequestModelRealmProxy, which overrides every getter and setter.
 */
public class RequestModel extends RealmObject {

    /**
     * Queries pass this exact name, e.g. equalTo("cIN", "C214"). Renaming the field changes the
     * stored schema, which getRealmInstance opens at schema version 1 with RealmSchemaMigration.
     */
    private String cIN;
    private String name;
    private String contactNo;
    /**
     * Capitalised, unlike the other fields. The stored field name follows the Java name as
     * written, so a query on this value must use "AlternateContactNo".
     */
    private String AlternateContactNo;
    private String address;
    /**
     * All dates are plain strings in whatever format the caller sets; nothing here parses, orders
     * or checks them.
     */
    private String invoiceDate;
    private String brand;
    private String model;
    private String imeiNo;
    /**
     * A primitive, so it is never null, and a new object reads false until it is set.
     */
    private boolean isFirstClaim;
    private String invoiceNo;
    private String policyNo;
    private String pickupDate;
    private String purchaseDate;
    private String endorsementNo;
    private String batchDate;
    private String serialNo;
    private String damageDateTime;
    /**
     * Kept as text, so comparing or sorting these values orders them as strings, not as numbers.
     */
    private String invoiceAmt;
    private String activationDate;
    private String damageType;
    private String incident;
    private String status;
    private String expectedDeliveryDate;

    /**
     * The accessor is named getCIN while the field is cIN; stored names and queries follow the
     * field, not the getter.
     */
    public String getCIN() {
        return cIN;
    }

    public void setCIN(String cIN) {
        // Setters only assign. No primary key is declared, so two stored objects may share a CIN,
        // and a findFirst query returns just one of them.
        this.cIN = cIN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getAlternateContactNo() {
        return AlternateContactNo;
    }

    public void setAlternateContactNo(String AlternateContactNo) {
        this.AlternateContactNo = AlternateContactNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public boolean getIsFirstClaim() {
        return isFirstClaim;
    }

    public void setIsFirstClaim(boolean isFirstClaim) {
        this.isFirstClaim = isFirstClaim;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getEndorsementNo() {
        return endorsementNo;
    }

    public void setEndorsementNo(String endorsementNo) {
        this.endorsementNo = endorsementNo;
    }

    public String getBatchDate() {
        return batchDate;
    }

    public void setBatchDate(String batchDate) {
        this.batchDate = batchDate;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDamageDateTime() {
        return damageDateTime;
    }

    public void setDamageDateTime(String damageDateTime) {
        this.damageDateTime = damageDateTime;
    }

    public String getInvoiceAmt() {
        return invoiceAmt;
    }

    public void setInvoiceAmt(String invoiceAmt) {
        this.invoiceAmt = invoiceAmt;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getDamageType() {
        return damageType;
    }

    public void setDamageType(String damageType) {
        this.damageType = damageType;
    }

    public String getIncident() {
        return incident;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        this.expectedDeliveryDate = expectedDeliveryDate;
    }
}
