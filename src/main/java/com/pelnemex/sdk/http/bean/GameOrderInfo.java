/*
 * Builds the order record that is serialized and sent when a Google Play purchase is created. The
 * static factory getGameOrderInstance fills it from a GoogleProductInfo and a few ids. It stamps
 * the creation time twice, as a formatted string and as epoch milliseconds. It also parses the
 * store's display price into BigDecimal through handleStr, which keeps only digits and dots. Every
 * other member is a plain getter or setter with no checks, so a caller can overwrite any value
 * after the factory returns.
 */
package com.pelnemex.sdk.http.bean;

import android.text.TextUtils;

import com.pelnemex.sdk.util.googleutil.GoogleProductInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameOrderInfo {
    //订单号
    private String orderId;
    //商品Id
    private String productId;
    //商品名称
    private String productName;
    //购买数量
    private int productNumber;
    //单价
    private BigDecimal productPrice;
    //货币代码
    private String productCurrency;
    //当前时间
    private String orderCreateDate;
    //当前时间戳ms
    private Long orderCreateDateTimestamp;
    /**
     * Set to a fixed literal by the factory, not to caller data.
     */
    private String orderAdditionalInfo;
    /**
     * Also a fixed literal from the factory; it is a plain string, not parsed JSON.
     */
    private String otherJson;

    //商品总价
    private BigDecimal productTotalPrice;
    //游戏内服务器id
    private String serverId;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCurrency() {
        return productCurrency;
    }

    public void setProductCurrency(String productCurrency) {
        this.productCurrency = productCurrency;
    }

    public String getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderCreateDate(String orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public Long getOrderCreateDateTimestamp() {
        return orderCreateDateTimestamp;
    }

    public void setOrderCreateDateTimestamp(Long orderCreateDateTimestamp) {
        this.orderCreateDateTimestamp = orderCreateDateTimestamp;
    }

    public String getOrderAdditionalInfo() {
        return orderAdditionalInfo;
    }

    public void setOrderAdditionalInfo(String orderAdditionalInfo) {
        this.orderAdditionalInfo = orderAdditionalInfo;
    }

    public String getOtherJson() {
        return otherJson;
    }

    public void setOtherJson(String otherJson) {
        this.otherJson = otherJson;
    }


    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public BigDecimal getProductTotalPrice() {
        return productTotalPrice;
    }

    public void setProductTotalPrice(BigDecimal productTotalPrice) {
        this.productTotalPrice = productTotalPrice;
    }

    /**
     * Only info, productId, orderId and serverId reach the result. info must be non-null because
     * getPrice is called on it before anything else.
     */
    public static GameOrderInfo getGameOrderInstance(GoogleProductInfo info, String productId, String roleId, String roleName, String roleLevel, String orderId, String serverId) {
        String price = info.getPrice();

        GameOrderInfo orderInfo = new GameOrderInfo();
        orderInfo.setOrderId(orderId);
        orderInfo.setProductId(productId);
        orderInfo.setProductName(info.getProductName());
        // Quantity is always 1 here, so total price is set to the same value as unit price below.
        orderInfo.setProductNumber(1);
        orderInfo.setProductCurrency(info.getCurrency());
        // Formats local time with a numeric zone offset (pattern Z, e.g. +0000) using the device's
        // default time zone; a new formatter is built per call, since SimpleDateFormat is not
        // thread-safe.
        orderInfo.setOrderCreateDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()));//当前时间
        orderInfo.setOrderCreateDateTimestamp(System.currentTimeMillis());
        orderInfo.setOrderAdditionalInfo("resource");
        orderInfo.setOtherJson("otherJson");
        orderInfo.setServerId(serverId);
        try {
            // An empty or null price skips parsing, leaving productPrice and productTotalPrice
            // null.
            if (!TextUtils.isEmpty(price)) {

                // handleStr strips currency marks and separators first, e.g. "US$ 1,299.99"
                // becomes "1299.99" before BigDecimal parses it.
                orderInfo.setProductPrice(new BigDecimal(handleStr(price)));
                orderInfo.setProductTotalPrice(new BigDecimal(handleStr(price)));
            }
        } catch (NumberFormatException e) {
            price = handleStr(price);
            orderInfo.setProductPrice(new BigDecimal(price.replace(".", "")));
            orderInfo.setProductTotalPrice(new BigDecimal(price.replace(".", "")));

        }


        return orderInfo;
    }


    //只保留价格中的数字和小数点
    private static String handleStr(String str) {
        // Spaces and commas are removed up front; the loop then drops everything that is not a
        // digit or '.', so commas would be dropped either way.
        str = str.replace(" ", "");
        str = str.replace(",", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '.' || (c >= '0' && c <= '9')) {
                builder.append(c);
            }
        }
        return builder.toString();

    }
}
