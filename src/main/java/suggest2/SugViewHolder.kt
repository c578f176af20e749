package suggest2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One suggestion row; the adapter finds its views by id when it binds it. */
class SugViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
