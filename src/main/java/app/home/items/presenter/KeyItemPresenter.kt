package app.home.items.presenter

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.home.base.BasePresenter
import com.hemei.store.R

/**
 * One key of the share-code keyboard. A click hands the key's text to handler.
 */
class KeyItemPresenter(val handler: (String) -> Unit) : BasePresenter() {
    override fun bind(viewHolder: Presenter.ViewHolder, item: Any) {
        (viewHolder.view as TextView).text = item as String
    }

    override fun getLayoutId(): Int {
        return R.layout.item_key
    }

    override fun attach(view: View) {
        super.attach(view)
        view.setOnClickListener {
            handler.invoke((view as TextView).text.toString())
        }
    }
}
