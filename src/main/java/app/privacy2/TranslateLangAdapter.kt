/*
 * Shows a list of TranslateSupportLangBean entries as rows of text in a RecyclerView. Each row is
 * inflated from item_translate_lang_name, and its holder finds and styles the text view once;
 * binding a row only sets the entry's name.
 */
package app.privacy2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevel.kb.R
import com.brirevel.kb.translate.request.TranslateSupportLangBean
import com.brirevel.kb.util.SwitchStyler

class TranslateLangAdapter(list: ArrayList<TranslateSupportLangBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.item_translate_lang_name,
            parent,
            false
        )
        return LangViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns LangViewHolder instances.
        val tv = (holder as LangViewHolder).langName
        tv.setText(this.langs.get(position).name)
    }

    override fun getItemCount(): Int {
        return langs.size
    }

    /**
     * This is the same list passed to the constructor, with no copy made, so callers can map an
     * adapter position back to its entry.
     */
    val langs: List<TranslateSupportLangBean> = list

    class LangViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val langName: TextView

        init {
            this.langName = itemView.findViewById<TextView>(R.id.lang_name)!!
            SwitchStyler.applyTextStyle(langName)
        }
    }
}
