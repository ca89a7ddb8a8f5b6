/*
 * Holds one order row that ChatBotListResponse.getResponseData decodes with Gson from a JSON
 * string. Every field is a string, including the quantity and ship date, so no number or date
 * parsing happens here. Each field is tied to its JSON key through SerializedName. All keys except
 * detailsURL start with a capital letter, and a key that is renamed in the JSON leaves its field
 * null.
 */
package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <b>Iterator bean for storing data related to Bot Order list.</b>
 * <p> This Object contains order list details for each order</p>
 * <p>Getters and setters for every objects in Bot response</p>
 *
 */
public class ChatBotOrderResponse implements Serializable{

    /**
     * Fixed version identifier for Java serialization; changing it makes instances serialized
     * before the change fail to deserialize.
     */
    private static final long serialVersionUID = 7778035973297506045L;

    /**
     * Link kept as a plain string; nothing here checks its form.
     */
    @SerializedName("detailsURL")
    @Expose
    private String detailsURL;
    /**
     * Kept as the raw JSON string, so callers needing a count must parse it themselves.
     */
    @SerializedName("QuantityOfArrays")
    @Expose
    private String quantityOfArrays;
    @SerializedName("CustomerSalesOrder")
    @Expose
    private String customerSalesOrder;
    @SerializedName("OrderNumber")
    @Expose
    private String orderNumber;
    @SerializedName("StudyName")
    @Expose
    private String studyName;
    @SerializedName("Customer")
    @Expose
    private String customer;
    @SerializedName("OrderStatus")
    @Expose
    private String orderStatus;
    /**
     * The Java field starts with a lowercase w while the JSON key is WRShipDate; the getter and
     * setter use the capital form.
     */
    @SerializedName("WRShipDate")
    @Expose
    private String wRShipDate;
    @SerializedName("Format")
    @Expose
    private String format;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerSalesOrder() {
        return customerSalesOrder;
    }

    public void setCustomerSalesOrder(String customerSalesOrder) {
        this.customerSalesOrder = customerSalesOrder;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getQuantityOfArrays() {
        return quantityOfArrays;
    }

    public void setQuantityOfArrays(String quantityOfArrays) {
        this.quantityOfArrays = quantityOfArrays;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getWRShipDate() {
        return wRShipDate;
    }

    public void setWRShipDate(String wRShipDate) {
        this.wRShipDate = wRShipDate;
    }

    public String getDetailsURL() {
        return detailsURL;
    }

    public void setDetailsURL(String detailsURL) {
        this.detailsURL = detailsURL;
    }

    /**
     * Reports only the sales order and order number; the other fields are left out of the text.
     */
    @Override
    public String toString() {
        return "ClassPojo [customerSalesOrder = "+customerSalesOrder+", orderNumber = "+orderNumber+"]";
    }

}
