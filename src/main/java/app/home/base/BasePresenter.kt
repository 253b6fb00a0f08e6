package app.home.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

/**
 * Inflates getLayoutId() for each new view, lets attach set it up once, and hands every bind to bind.
 */
abstract class BasePresenter : Presenter() {
    abstract fun getLayoutId(): Int

    abstract fun bind(viewHolder: ViewHolder, item: Any)

    open fun attach(view: View) {
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        attach(view)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        bind(viewHolder, item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
