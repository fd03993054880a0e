/*
 * Holds the seven text fields of a game order and moves them across a Parcel. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR is how Android rebuilds the object from an Intent extra on the receiving screen. Any
 * field may be null, since writeString and readString carry null through.
 */
package com.ralsatec.global;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order, carried to the pay screen in HgActivity's "data" extra.
 */
public class OrderInfo implements Parcelable {
    private String goodsId;
    private String customMsg;
    private String cpOrder;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /**
     * Empty order for the game to fill with the setters.
     */
    public OrderInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; if the two orders differ, values land in
     * the wrong fields with no error.
     */
    protected OrderInfo(Parcel in) {
        goodsId = in.readString();
        customMsg = in.readString();
        cpOrder = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        serverId = in.readString();
        serverName = in.readString();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * This order must match the Parcel constructor; a new field must be added at the same position
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(customMsg);
        dest.writeString(cpOrder);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(serverId);
        dest.writeString(serverName);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are carried.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild OrderInfo objects.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Used when the Parcel holds an array of OrderInfo.
            return new OrderInfo[size];
        }
    };
}
