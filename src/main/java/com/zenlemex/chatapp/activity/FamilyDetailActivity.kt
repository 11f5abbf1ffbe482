package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** The detail page of a family (shortest form: the entry point and its extras; the page itself comes with its issue). */
class FamilyDetailActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, familyId: String?) {
            context.startActivity(Intent(context, FamilyDetailActivity::class.java).putExtra("familyId", familyId))
        }
    }
}
