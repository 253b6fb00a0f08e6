package com.melbedex.store.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.home.base.BasePresenter
import com.melbedex.store.R
import com.melbedex.store.bean.Setting

/**
 * Shows a Setting's icon, name and description; the focused option shows its focus icon. A click
 * hands the bound Setting to onClick.
 */
class SettingPresenter(val onClick: (Setting) -> Unit) : BasePresenter() {
    private fun showIcon(view: View) {
        val setting = view.tag as Setting
        view.findViewById<ImageView>(R.id.iconIv)
            .setImageResource(if (view.hasFocus()) setting.focusIcon else setting.icon)
    }

    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        when (item) {
            is Setting -> {
                viewHolder.view.tag = item
                viewHolder.view.findViewById<TextView>(R.id.nameTv).text = item.name
                viewHolder.view.findViewById<TextView>(R.id.descTv).text = item.desc
                showIcon(viewHolder.view)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_setting
    }

    override fun attach(view: View) {
        super.attach(view)
        view.setOnFocusChangeListener { v, _ -> showIcon(v) }
        view.setOnClickListener {
            onClick.invoke(view.tag as Setting)
        }
    }
}
