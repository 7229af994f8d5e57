/*
 * Holds one postal address decoded by Gson from snake_case JSON keys, and is Serializable so
 * instances can go through Java serialization.
 */
package com.bellalor.common.bean.address

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All properties are nullable and read-only, so missing keys yield null and edits need copy;
 * default is a Boolean?, so null must be handled apart from false.
 */
data class AddressBean(
    @SerializedName("address")
    val address: String?,
    @SerializedName("address_id")
    val addressId: Long?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("contact_name")
    val contactName: String?,
    @SerializedName("contact_phone")
    val contactPhone: String?,
    @SerializedName("default")
    val default: Boolean?,
    @SerializedName("district")
    val district: String?,
    @SerializedName("last_used_at")
    val lastUsedAt: String?,
    @SerializedName("province")
    val province: String?,
    @SerializedName("zip")
    val zip: String?
): Serializable
