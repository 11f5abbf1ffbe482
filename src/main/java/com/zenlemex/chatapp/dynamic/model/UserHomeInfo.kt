/*
 * Gson-mapped extra data for a user's home page: moment pictures, intimacy ranking, angel,
 * optional charm and wealth levels and optional family; hasValidLevels checks the two levels.
 */
package com.zenlemex.chatapp.dynamic.model

import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.friends.model.Angel
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.model.response.FamilyCreateResponse

/**
 * @Description 类描述:个人主页其他信息
 */
class UserHomeInfo(
    @SerializedName("momentPic") val momentPic: List<String>,
    @SerializedName("intimacy") val intimacy: List<FamiliarRankBean>,
    @SerializedName("angel") val angel: Angel,
    @SerializedName("charmLevel") val charmLevel: Int?,
    @SerializedName("wealthLevel") val wealthLevel: Int?,
    @SerializedName("family") val family: FamilyCreateResponse?,
)
{
  /**
   * True only when both levels are present and nonzero; for example charmLevel 3 with wealthLevel
   * null or 0 gives false.
   */
  fun hasValidLevels(): Boolean {
    return charmLevel != null && wealthLevel != null && charmLevel != 0 && wealthLevel != 0
  }
}
