/*
 * Hosts one FamilyMemberListFragment in a container built in code and passes it the familyId and
 * type extras. The container's id is saved with the instance state, so after recreation the
 * restored fragment finds a view with the same id to attach to.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment

/**
 * A family's page: its members, managed by the viewer's rank in it; with type
 * "transferPatriarch" a tap on a member hands the family over to them.
 */
class FamilyDetailActivity : FragmentActivity() {

    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // Reuses the saved id when there is one, else generates a new one. For example, the first
        // launch generates an id and a rotation reads it back; View.NO_ID counts as no saved id.
        container.id = savedInstanceState?.getInt("containerId", View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        containerId = container.id
        setContentView(container)
        // On recreation the fragment manager restores the fragment itself, so adding another would
        // stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(container.id, FamilyMemberListFragment.newInstance(intent.getStringExtra("familyId"), intent.getStringExtra("type")))
                .commitNow()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("containerId", containerId)
    }

    companion object {
        @JvmOverloads
        fun start(context: Context, familyId: String?, type: String? = null) {
            context.startActivity(Intent(context, FamilyDetailActivity::class.java)
                .putExtra("familyId", familyId).putExtra("type", type))
        }
    }
}
