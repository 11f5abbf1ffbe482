/*
 * Loads once and saves on demand. initView builds the name label, the announcement field and the
 * save button; initData fills them from getFamilyInfo; save sends the field's current text with
 * updateAnnouncement. Both calls use the familyId that start puts in the launching intent, and
 * both are bound to ON_DESTROY.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.network.ApiObserver
import com.lormedex.calridex.profile.ui.ProfileScreen
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yujianba.jiaoyou.R
import com.zenlemex.chatapp.data.FamilyRepository
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import tv.zenlemex.core.util.AppUtils

/**
 * The announcement of a family: its name and announcement from the family's info; a manager saves
 * a changed announcement (for anyone else the server refuses, and its message shows).
 */
class FamilyDeclarationActivity : ProfileScreen() {
    lateinit var nameView: TextView
    lateinit var announcementInput: EditText
    /**
     * Read from the intent on every access rather than cached. It is null when the screen was
     * started without the extra, and is passed to the repository as is.
     */
    private val familyId: String? get() = intent.getStringExtra("familyId")

    override fun initView() {
        super.initView()
        nameView = addText("")
        announcementInput = addInput("")
        announcementInput.setHint(R.string.family_declaration_hint)
        addButton(getString(R.string.family_declaration_save)) { save() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        FamilyRepository.getInstance().getFamilyInfo(familyId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<FamilyCreateResponse>() {
                override fun onNext(family: FamilyCreateResponse) {
                    nameView.text = family.name
                    // Filled only when the reply arrives, so anything typed before the load
                    // finished is overwritten.
                    announcementInput.setText(family.announcement)
                }
            })
    }

    fun save() {
        // The text is sent untrimmed, so surrounding spaces are kept, and an empty field sends an
        // empty announcement.
        FamilyRepository.getInstance().updateAnnouncement(familyId, announcementInput.text.toString())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<FamilyCreateResponse>() {
                override fun onNext(family: FamilyCreateResponse) {
                    AppUtils.showToast(R.string.family_declaration_saved)
                    finish()
                }
            })
    }

    companion object {
        fun start(context: Context, familyId: String?) {
            context.startActivity(Intent(context, FamilyDeclarationActivity::class.java).putExtra("familyId", familyId))
        }
    }
}
