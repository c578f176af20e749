/*
 * Gson-mapped record for one operation entry. Snake_case JSON names map to private fields, every
 * field has a default, and visitTime and clicked hold mutable per-item state.
 */
package promo.mushroom

import com.google.gson.annotations.SerializedName

data class MushroomOperationBean(
	val id: String = "",
	val name: String = "",
	@SerializedName("icon_name")
	private val iconName: String = "",
	val icon: String = "",
	@SerializedName("start_time")
	private val startTime: Long = 0,
	@SerializedName("end_time")
	private val endTime: Long = 0,
	val intent: String = "",
	val type: String = "",
	@SerializedName("referrer_af")
	private val referrerAf: String = "",
	@SerializedName("ad_server_data")
	private val adServerData: String = "",
	var visitTime: Int = 0,
	var clicked: Boolean = false
)
