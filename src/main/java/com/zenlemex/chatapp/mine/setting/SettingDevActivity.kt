/*
 * Shows a developer screen with two switches that read and write the encryption and capture flags
 * held in DevSettings, with a toast after each change. initView closes the screen when the
 * dev-mode flag in the companion is false, assigns both switches and loads their current states.
 * initListeners then attaches the change handlers, so it depends on the switches already being
 * assigned.
 */
package com.zenlemex.chatapp.mine.setting

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lormedex.calridex.common.AppUiUtils
import com.gj.basemodule.base.BaseMFragmentActivity
import com.sobot.chat.utils.ToastUtil
import com.yanzhenjie.album.R
import library.base.core.network.debug.DevSettings

/**
 * 开发者选项
 */
class SettingDevActivity : BaseMFragmentActivity() {

    private lateinit var encryptSwitch: SwitchCompat
    private lateinit var captureSwitch: SwitchCompat

    companion object {
        /**
         * Evaluated once, when the companion is first loaded; later changes to dev mode are not
         * seen here unless this var is reassigned.
         */
        var hasShowPswDialog = DevSettings.isDevModeEnabled()
    }

    protected override fun initData(savedInstanceState: Bundle?) {}

    protected override fun getLayoutId(): Int {
        return com.yujianba.jiaoyou.R.layout.activity_setting_dev
    }

    protected override fun initListeners() {
        // Each toggle writes through to DevSettings at once; there is no separate save step.
        encryptSwitch.setOnCheckedChangeListener { _, isChecked ->
            DevSettings.setEncryptEnabled(isChecked)
            ToastUtil.showCustomToast(this, if (isChecked) "接口加密已开启" else "接口加密已关闭")
        }
        captureSwitch.setOnCheckedChangeListener { _, isChecked ->
            DevSettings.setCaptureEnabled(isChecked)
            ToastUtil.showCustomToast(this, if (isChecked) "代理功能已开启" else "代理功能已关闭")
        }
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initView() {
        if (!hasShowPswDialog) {
            finish()
        }
        AppUiUtils.setSecureFlag(this)

        encryptSwitch = findViewById(com.yujianba.jiaoyou.R.id.switch_network_encrypt)
        captureSwitch = findViewById(com.yujianba.jiaoyou.R.id.switch_packet_capture)

        findViewById<TextView>(com.sobot.chat.R.id.tvTitle).text = "开发者选项"

        encryptSwitch.isChecked = DevSettings.isEncryptEnabled()
        captureSwitch.isChecked = DevSettings.isCaptureEnabled()
    }

}
