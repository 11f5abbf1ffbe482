/*
 * Lists the user's interest categories and opens a tag editor for the tapped one, then refreshes
 * that row when the editor returns. initView sets up the RecyclerView, registers a row binder for
 * InterestTagGroup, and fills the adapter from UserInfoConfig's interestNew lists through
 * loadInterestTags. Each tap launches EditUserTagsActivity with request code requestCodeBase plus
 * the row position. onActivityResult removes that offset to find the row, stores the returned
 * "extra_full" value in UserInfoConfig, rebuilds every group and notifies the changed row.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import app.logging.ImLog
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.AppIds
import com.zenlemex.chatapp.mine.edituser.viewbinder.EditInterestViewBinder
import com.zenlemex.chatapp.mine.model.InterestTagGroup

import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.AppUtils

class EditInterestActivity : BaseMFragmentActivity() {
    // Offset added to the item position to form the request code for each interest group
    private val requestCodeBase = 1000
    /**
     * Key of the string extra read from the editor's result; it is parsed as an integer, falling
     * back to 0.
     */
    private val extraFullKey = "extra_full"
    val multiTypeAdapter = MultiTypeAdapter()
    override fun getLayoutId(): Int {
        return com.yujianba.jiaoyou.R.layout.activity_edit_interest
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        val mTitle = findViewById<TextView>(AppIds.ViewIds.tvTitle)
        mTitle.text = AppUtils.getString(com.lormedex.calridex.R.string.interest_tag)

        findViewById<RelativeLayout>(AppIds.ViewIds.rlBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(AppIds.ViewIds.rv).apply {
            layoutManager = LinearLayoutManager(this@EditInterestActivity)
            // Rapid repeat taps are dropped before launching; the request code encodes the row, so
            // position 2 gives 1002.
            multiTypeAdapter.register(InterestTagGroup::class.java, EditInterestViewBinder { item: InterestTagGroup, position: Int ->
                if (Utils.isFastDoubleClick()) {
                    return@EditInterestViewBinder
                }
                EditUserTagsActivity.startForResult(this@EditInterestActivity, true, item.getType(), requestCodeBase + position)
            })
            // Items are set before the adapter is attached, so the first layout already has all
            // five groups.
            loadInterestTags()
            adapter = multiTypeAdapter
        }
    }

    fun onLoadComplete() {

    }

    /**
     * Builds five groups with type ids 2 to 6 in a fixed order; onActivityResult relies on this
     * order to map a request code back to a row. A null category list becomes an empty list, so
     * the binder never receives null.
     */
    private fun loadInterestTags() {
        val interestTagList = ArrayList<InterestTagGroup>()
        interestTagList.add(InterestTagGroup(2,AppUtils.getString(com.yujianba.jiaoyou.R.string.edit_interest1)
            ,if(UserInfoConfig.getInstance().interestNew.sport==null) ArrayList() else UserInfoConfig.getInstance().interestNew.sport))
        interestTagList.add(InterestTagGroup(3,AppUtils.getString(com.yujianba.jiaoyou.R.string.edit_interest2)
            ,if(UserInfoConfig.getInstance().interestNew.music==null) ArrayList() else UserInfoConfig.getInstance().interestNew.music))
        interestTagList.add(InterestTagGroup(4,AppUtils.getString(com.yujianba.jiaoyou.R.string.edit_interest3)
            ,if(UserInfoConfig.getInstance().interestNew.food==null) ArrayList() else UserInfoConfig.getInstance().interestNew.food))
        interestTagList.add(InterestTagGroup(5,AppUtils.getString(com.yujianba.jiaoyou.R.string.edit_interest4)
            ,if(UserInfoConfig.getInstance().interestNew.movie==null) ArrayList() else UserInfoConfig.getInstance().interestNew.movie))
        interestTagList.add(InterestTagGroup(6,AppUtils.getString(com.yujianba.jiaoyou.R.string.edit_interest5)
            ,if(UserInfoConfig.getInstance().interestNew.travel==null) ArrayList() else UserInfoConfig.getInstance().interestNew.travel))
        multiTypeAdapter.setItems(interestTagList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with data is handled; anything else goes straight to super.
        if(resultCode== Activity.RESULT_OK && data!=null){
            val fullTmp = data.getStringExtra(extraFullKey)
            var fullValue = 0
            if(fullTmp!=null){
                try {
                    // A missing or non-numeric extra leaves fullValue at 0, and that 0 still
                    // overwrites full below.
                    fullValue = Integer.parseInt(fullTmp)
                }catch (e: Exception){

                }
            }
            ImLog.log("FULL-SAM", fullTmp)
            UserInfoConfig.getInstance().full = fullValue
            // For example, request code 1003 gives position 3, the fourth group (type 5).
            val position  = requestCode-requestCodeBase
            // Marks this screen's own result as OK so its caller can tell something changed.
            setResult(Activity.RESULT_OK)
            loadInterestTags()
            multiTypeAdapter.notifyItemChanged(position)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back, from the button or the system, finishes without setting a result here.
        finish()
    }
}
