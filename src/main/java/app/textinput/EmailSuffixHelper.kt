/*
 * Offers email address completions inline while the user types. From the text before the cursor it
 * takes the trailing word, and when that word holds exactly one "@" it proposes the word completed
 * with each matching domain suffix. show sends the list to LatinIME and sets pending; pendingShow
 * then runs on the main thread to clear pending and finish composing. count grows with each
 * suggestion pass, TextBeforeCursorTask stops calling show once count reaches IGNORE_COUNT, and
 * reset clears both fields.
 */
package app.textinput

import android.text.TextUtils
import app.candidate.control.InputViewSwitcher
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.brirevel.kb.LatinIME
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.DebugConfig

object EmailSuffixHelper {
    private var allSuffixes = ""
    private val suffixMap = HashMap<String, String>()
    var count = 0        //counts for present word when matched
    var pending = false
    /**
     * Number of passes after which TextBeforeCursorTask resets the state instead of showing
     * suggestions.
     */
    const val IGNORE_COUNT = 15

    init {
        // 17 suffixes; each map key and value are the same string, and HashMap iteration gives
        // candidates in no fixed order.
        for(word in arrayOf<String>(
            "@gmail.com",
            "@hotmail.com",
            "@msn.com",
            "@yahoo.com",
            "@aol.com",
            "@live.com",
            "@inbox.com",
            "@aim.com",
            "@mail.com",
            "@walla.com",
            "@netzero.net",
            "@twcny.rr.com",
            "@verizon.net",
            "@mondis.com",
            "@sourcesexpert.com",
            "@comcast.net",
            "@outlook.com",)
        ) {
            allSuffixes += word
            suffixMap[word] = word
        }
    }

    fun show(before: CharSequence?) {
        val list = ArrayList<String>()
        val str = before.toString()
        // Keeps only the trailing run of letters, digits, "@", "_", "-" and ".". The first other
        // character ends the run.
        collectWordChars(str, list)
        if(list.size > 0) {
            var typedText = list.joinToString("")
            typedText = typedText.lowercase()
            // While a pendingShow is waiting, further calls do nothing and count does not grow.
            if(!pending) {
                var candidates: MutableList<String?>? = null
                val ws = typedText.split("@")
                // Exactly one "@" is needed: "john@g" splits into john and g, while "a@b@c" splits
                // into three parts and gets no candidates.
                if(ws.size == 2) {
                    candidates = ArrayList()
                    if(!TextUtils.isEmpty(ws[1])) {
                        for(item in suffixMap) {
                            if(item.value.lowercase().startsWith("@" + ws[1])) {
                                val word = ws[0] + suffixMap.get(item.key).toString()
                                candidates.add(word)
                            }
                        }
                    } else {
                        // With nothing after "@", every suffix is offered, so "john@" gives 17
                        // candidates.
                        for(item in suffixMap) {
                            val word = ws[0] + item.value
                            candidates.add(word)
                        }
                    }
                }
                //maybe no matches or ignored
                if(candidates == null) {
                    candidates = ArrayList()
                }
                // An empty list is still sent, which replaces any earlier inline suggestions.
                LatinIME.sIME.setInlineSuggestions(candidates, false, false, typedText)
                if((candidates != null) && (candidates.size > 0)) {
                    pending = true
                    CandidateViewUtils.postToMainThread(pendingShow, 10)
                }
                count++
            }
        } else if(count > 0) {
            LatinIME.sIME.setInlineSuggestions(ArrayList<String?>(), false, false, null)
            reset()
        }
    }

    @JvmStatic
    fun isInputAllowed() : Boolean {
        val ei = InputViewSwitcher.instance.ime?.currentInputEditorInfo
        // False when no editor is attached, or when the editor is sensitive or takes numbers.
        return (ei!= null && (!InputTypeUtils.isSensitiveEditor(ei) && !InputTypeUtils.isNumberInputType(ei.inputType)))
    }

    var pendingShow = Runnable {
        pending = false
        if(isInputAllowed()) {
            // With no composing word, or with an auto-commit word present, the state is reset too.
            // Composing is finished either way, the typing logic's composing word with it.
            if (TextUtils.isEmpty(InputViewSwitcher.instance.ime.composingWord) || !TextUtils.isEmpty(InputViewSwitcher.instance.ime.currentAutoCommitWord)) {
                reset()
                InputViewSwitcher.instance.ime.inputLogic.finishInput()
            } else {
                InputViewSwitcher.instance.ime.inputLogic.finishInput()
            }
        }
    }

    @JvmStatic
    fun reset() {
        pending = false
        count = 0
    }

    /**
     * Works back from the end in blocks of six characters. A block made only of allowed characters
     * is added whole and the text to its left is searched the same way; otherwise characters are
     * added one at a time from the end until one fails. Pieces are prepended, so out reads left to
     * right. Empty input adds nothing.
     */
    private fun collectWordChars(str: String, out: ArrayList<String>) {
        val length = str.length - 1
        val charsNeed = 5
        val offset = length - charsNeed
        // Fewer than six characters remain, so they are checked one at a time.
        if (offset < 0) {
            for (x in length downTo 0) {
                if (Regex("^([a-zA-Z0-9_@\\-\\.]+)$").matches(str[x].toString())) {
                    if (DebugConfig.DEBUG) {
                        val tmp = str[x]
                    }
                    out.add(0, str[x].toString())
                } else {
                    return
                }
            }
        } else {
            // substring excludes the end index, so the last character is appended to give the
            // final six.
            val sub = str.substring(offset, length)
            val word = sub + str[length]
            //maybe there are just chars
            if (Regex("^([a-zA-Z0-9_@\\-\\.]+)$").matches(word)) {
                out.add(0, word)
                val left = str.substring(0, offset)
                collectWordChars(left, out)
            } else {
                for (x in length downTo 0) {
                    if (Regex("^([a-zA-Z0-9_@\\-\\.]+)$").matches(str[x].toString())) {
                        if (DebugConfig.DEBUG) {
                            val tmp = str[x]
                        }
                        out.add(0, str[x].toString())
                    } else {
                        return
                    }
                }
            }
        }
    }
}
