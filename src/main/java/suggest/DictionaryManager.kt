/*
 * Connects the keyboard's composing state to a native dictionary engine and keeps that engine
 * loaded for the current locale. getSuggestions runs on the caller's thread. It reads the shared
 * engine and its session, asks for candidates, and turns each one into a SuggestedWordInfo.
 * setLocale posts a reload message to DictionaryHandler, which runs on the given looper's thread.
 * The reload first promotes staged ".tmpfile" dictionaries through the companion methods, then
 * builds a new DictionaryEngine with its Ime, session, Chinese, blacklist and custom dictionaries.
 * The other messages forward select, undo, reset, enter, history and learning calls to that
 * session, so they have an effect only after a reload has built one.
 */
package suggest

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import app.AppConfigHolder
import config.AppConfig2
import appcontext.AppContextHolder
import app.dictionary.DictionaryEngine
import app.dictionary.LocaleCodes
import report.ErrorReporter
import app.feedback.NgramContext
import app.feedback.ComposedData
import app.feedback.SuggestedWords.SuggestedWordInfo
import app.feedback.WordComposer
import ime.ImeHolder
import app.media.AppDataUtil
import app.message.GaidProvider
import app.prefs.PrefFiles
import app.prefs.process.PrefUtils
import share.DefaultShareStatus
import app.textinput.EmailSuffixHelper
import tracker.EventTracker
import app.unicode.UnicodeUtils
import app.util.CountryDetector
import app.util.FileUtils
import app.util.Md5Utils
import com.android.inputmethod.latin.utils.SuggestionResults
import com.google.gson.Gson
import com.brirevel.kb.LatinIME
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.EventStatistic
import com.brirevel.kb.debug.input.TimeManager
import com.brirevel.kb.dictionary.bean.MsgExtraBean
import com.brirevel.kb.dictionary.engine.Candidate
import com.brirevel.kb.dictionary.engine.ChineseIme
import com.brirevel.kb.dictionary.engine.Ime
import com.brirevel.kb.dictionary.engine.KeyStroke
import com.brirevel.kb.dictionary.manager.DictionaryUtils
import com.brirevel.kb.input.R
import com.brirevel.kb.latin.CNMgr
import com.brirevel.kb.latin.ZhDictFactory
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.DebugConfig
import debug.DebugFlags
import emoji.history.EmojiViewProvider
import keyboard.settings.AbTestSettings
import java.io.File
import java.util.Locale

/**
 * Holds the engine, locale and listener that the handler's messages and getSuggestions share; a
 * new engine is built only when message 4 is handled on the looper thread.
 */
class DictionaryManager(looper: Looper) : BaseDictionary() {
    /**
     * Built in the constructor, so every message posted through it is handled on the looper passed
     * in here.
     */
    val handler = DictionaryHandler(looper)
    /**
     * Only messages 4 and 5 write this field; stays null until the first reload runs, and also
     * when native support is off.
     */
    var engine: DictionaryEngine? = null
    /**
     * Last non-null locale given to setLocale; while null, hasSystemDictionary returns false.
     */
    var locale: Locale? = null
    /**
     * Set by setLocale only when a reload is scheduled; message 4 calls its onDictionaryChanged
     * after copying the dictionary files.
     */
    var listener: Listener? = null

    /**
     * Fills one SuggestionResults of the requested size from one of three paths: a dirty composer
     * converts the touch coordinates, non-empty input looks words up with key strokes, and empty
     * input with no last commit asks for next-word predictions. With no ready engine, session or
     * Ime, every path yields no words and the empty result is returned.
     */
    fun getSuggestions(input: ComposedData, ngramContext: NgramContext, size: Int): SuggestionResults {
        val candidateSize = size
        // ngramContext.entries must not be empty, or indexing [0] throws.
        val suggestionResult = SuggestionResults(candidateSize, locale, ngramContext.entries[0].isBeginningOfSentence)
        val engine = engine
        if (engine != null) {
            engine.ensureReady()
            // The engine leaves the block list's words out while the settings' "Block offensive words" is on.
            engine.ime?.blockOffensive = app.settings.SettingsManager.getInstance().settings?.suggestionParams?.blockOffensive != false
            // While a share is in progress the mini dictionary check and engine refresh are
            // skipped, and the engine keeps its previous state.
            if (!DefaultShareStatus.isSharing()) {
                AbTestSettings.checkSuperMiniDic()
                engine.refresh()
            }
            // input must be a WordComposer; any other ComposedData throws ClassCastException.
            val wordComposer: WordComposer = input as WordComposer
            // The composer's full text and its composing buffer are read separately; the lookup
            // below prefers the buffer when it is non-empty.
            val input = wordComposer.composedText.toString()
            val composedWord = wordComposer.composingBuffer.composingText.toString()
            // The begin event here is matched by the end event near the end of the collect block,
            // under the same enabled check.
            if (EventTracker.enabled) {
                val bundle = Bundle()
                bundle.putString("input", input)
                EventTracker.begin(bundle, "event_get_suggestions4own")
            }
            val instance = TimeManager.InstanceHolder.instance
            if (AppDataUtil.isPerformanceEnabled()) {
                instance.startTiming("dictionary_suggest")
            }
            // Worked cases: a fully typed word gives 1; input style 5 or 7 gives 4; "Hello" typed
            // in another style gives 3 because its first char is upper case; "hello" or empty
            // input gives 0.
            val mode: Int = if (wordComposer.isFullWordTyped) {
                1
            } else {
                when (wordComposer.inputStyle) {
                    5, 7 -> 4
                    else -> if (TextUtils.isEmpty(input) || !Character.isUpperCase(input[0])) {
                        0
                    } else {
                        3
                    }
                }
            }
            // Filled inside the collect block and copied into the result after it, so an early
            // exit leaves this list empty.
            val suggestedWordInfoList = ArrayList<SuggestedWordInfo>()
            val lastCommitted = wordComposer.correctionState.lastCommitted
            val isDirty = wordComposer.isDirty
            val touchXCoord = wordComposer.touchCorrection
            // Pending events leave the result empty
            run collect@{
                val candidates: Array<Candidate>?
                var isDeprecated = false
                // Dirty composer: a failed convert gives an empty array and a missing engine part
                // gives null; in both cases no words are built.
                if (isDirty) {
                    val session = engine.session
                    candidates = if (engine.ready && session != null && engine.ime != null) {
                        if (session.convert(touchXCoord.xCoordinates.values, touchXCoord.yCoordinates.values, mode, candidateSize)) {
                            session.candidates
                        } else {
                            arrayOf<Candidate>()
                        }
                    } else {
                        null
                    }
                } else if (!TextUtils.isEmpty(input)) {
                    val strokes = wordComposer.composedText.toString()
                    val touchXCoords = touchXCoord.xCoordinates.values
                    val touchYCoords = touchXCoord.yCoordinates.values
                    // Only characters that have coordinates get a stroke. Example: text "abc" with
                    // two x coordinates gives two strokes, and 'c' is left out.
                    val codeLength = Math.min(strokes.length, touchXCoords.size)
                    val keyStroke = arrayOfNulls<KeyStroke>(codeLength)
                    var isValidStroke = true
                    for (i in 0 until codeLength) {
                        // One undefined character or negative coordinate stops the loop, and null
                        // is passed instead of the partly filled stroke array.
                        if (!Character.isDefined(strokes[i]) || touchXCoords[i] < 0 || touchYCoords[i] < 0) {
                            isValidStroke = false
                            break
                        }
                        keyStroke[i] = KeyStroke(strokes[i], touchXCoords[i].toFloat(), touchYCoords[i].toFloat())
                    }
                    val session = engine.session
                    if (engine.ready && session != null && engine.ime != null) {
                        // The composing buffer wins over the full composed text when it is
                        // non-empty; lastCommitted is passed as context.
                        candidates = session.getCandidates(if (TextUtils.isEmpty(composedWord)) input else composedWord, if (isValidStroke) keyStroke else null, mode, candidateSize, lastCommitted)
                        // An empty or null answer for non-empty input is logged as its own event.
                        if (candidates == null || candidates.size == 0) {
                            EventLogger.logEvent(100300, null)
                        } else {
                            if (DebugConfig.DEBUG) {
                                for (candidate in candidates) {
                                    if (DebugConfig.DEBUG) {
                                        candidate.toString()
                                    }
                                }
                            }
                            val count = candidates.size
                            for (i in 0 until count) {
                                // Logs once per call at the first candidate whose masked value
                                // marks it possibly offensive, with the typing locales and the
                                // suffix "^0^0"; the prediction path uses "^1^0".
                                if (candidates[i].getProperty(15) == 3) {
                                    EventLogger.logEvent(201135, (AppConfig2.getTypingLocales()?.joinToString(",") ?: "") + "^0^0")
                                    break
                                }
                            }
                        }
                    } else {
                        candidates = null
                    }
                } else {
                    // Pending composer events end the block before any lookup.
                    val events = wordComposer.events
                    if (events != null && events.size != 0) {
                        return@collect
                    }
                    // Predictions are asked for only when nothing was committed last; otherwise
                    // candidates stay null.
                    if (TextUtils.isEmpty(wordComposer.lastCommit)) {
                        val session = engine.session
                        candidates = if (engine.ready && session != null && engine.ime != null) {
                            session.getCandidates(0, candidateSize, lastCommitted)
                        } else {
                            null
                        }
                        if (candidates != null && candidates.size != 0) {
                            // The two scans are independent. Example: masked values [3, 0] set
                            // both flags, so both the common and the offensive events are logged.
                            var hasCommonWord = false
                            var i = 0
                            while (i < candidates.size) {
                                if (candidates[i].getProperty(15) != 3) {
                                    hasCommonWord = true
                                    break
                                }
                                i++
                            }
                            var hasOffensiveWord = false
                            for (j in candidates.indices) {
                                if (candidates[j].getProperty(15) == 3) {
                                    hasOffensiveWord = true
                                    break
                                }
                            }
                            if (hasCommonWord) {
                                EventLogger.logEvent(100220, null)
                            }
                            if (hasOffensiveWord) {
                                EventLogger.logEvent(100329, null)
                                EventLogger.logEvent(201135, (AppConfig2.getTypingLocales()?.joinToString(",") ?: "") + "^1^0")
                            }
                            isDeprecated = true
                        }
                    } else {
                        candidates = null
                    }
                }
                // A null candidate array counts as zero, so the loop below is skipped and
                // candidates!! is never reached.
                val numCandidate = (candidates?.size ?: 0)
                var hasNeedShowingCandidate = false
                for (i in 0 until numCandidate) {
                    val candidate: Candidate = candidates!![i]
                    // Scores count down from the top: with 3 candidates, indices 0, 1 and 2 get
                    // scores 2, 1 and 0. The index is passed too, so skipped candidates leave gaps
                    // in the kept ranks.
                    val wordInfo = SuggestedWordInfo(candidate.text, numCandidate - 1 - i, 0, engine, 0, 0, isDeprecated, i, candidate.reading)
                    // Each flag below compares the candidate property under one mask with one
                    // value; the same mask can give several flags, as 240 does for history,
                    // corrected, spell-checked and trusted.
                    wordInfo.isAutoCorrect = candidate.getProperty(61440) != 0
                    wordInfo.isPossiblyOffensive = candidate.getProperty(15) == 3
                    // isFromHistory needs both the masked value 80 and the possibly offensive flag
                    // set just above, so the order of these two lines matters.
                    wordInfo.isFromHistory = candidate.getProperty(240) == 80 && wordInfo.isPossiblyOffensive
                    wordInfo.isDeprecated = isDeprecated
                    wordInfo.isNewWord = candidate.getProperty(768) == 512
                    wordInfo.count = candidate.property
                    wordInfo.isSpellChecked = candidate.getProperty(240) == 48
                    wordInfo.isTrusted = candidate.getProperty(240) == 64
                    wordInfo.isAccepted = candidate.getProperty(3145728) == 1048576
                    wordInfo.isLocked = candidate.getProperty(15) == 9
                    wordInfo.isKept = candidate.getProperty(15) == 7
                    wordInfo.isCorrected = candidate.getProperty(240) == 80
                    wordInfo.isVerified = candidate.getProperty(524288) == 524288
                    wordInfo.specialFlags = candidate.lang
                    // Masked value 6 maps to sort index 1, 5 to 2, and any other value to 0.
                    wordInfo.sortIndex = when (candidate.getProperty(15)) {
                        6 -> 1
                        5 -> 2
                        else -> 0
                    }
                    val word = wordInfo.word
                    // Verified words (emoji) that the current emoji scene hides are left out of the
                    // result.
                    if (wordInfo.isVerified && EmojiViewProvider.instance.getScene(AppContextHolder.getContext())?.isRemoved(word) == true) {
                        continue
                    }
                    // Kept words are dropped when EmailSuffixHelper forbids input, so only kept
                    // words that are actually added set hasNeedShowingCandidate.
                    if (wordInfo.isKept && !EmailSuffixHelper.isInputAllowed()) {
                        continue
                    }
                    if (wordInfo.isKept) {
                        hasNeedShowingCandidate = true
                    }
                    suggestedWordInfoList.add(wordInfo)
                }
                // Closes the "dictionary_suggest" timing started before the lookup, under the same
                // performance check.
                val timeManager = TimeManager.InstanceHolder.instance
                if (AppDataUtil.isPerformanceEnabled()) {
                    timeManager.endTiming("dictionary_suggest")
                }
                if (EventTracker.enabled) {
                    val bundle = Bundle()
                    bundle.putString("input", input)
                    EventTracker.end(bundle, "event_get_suggestions4own")
                }
                // Logs the editor's package and language codes once per call when at least one
                // kept word survived the filters.
                if (hasNeedShowingCandidate) {
                    val inputInfo = ImeHolder.instance.ime?.currentInputEditorInfo
                    if (inputInfo != null) {
                        EventLogger.logEvent(201250, inputInfo.packageName + "|" + AreaHelper.getLanguageCodes())
                    }
                }
            }
            // The same list is added to the result and, when present, also to its raw list. With no
            // engine, an empty result for the requested size is returned.
            suggestionResult.addAll(suggestedWordInfoList)
            // Adds the raw list only when the result provides one.
            val suggestions = suggestionResult.rawSuggestions
            if (suggestions != null) {
                suggestions.addAll(suggestedWordInfoList)
            }
        }
        return suggestionResult
    }

    /**
     * Each typing locale is checked for sys.dic before the current locale. A null current locale
     * returns false even when a typing locale has the file.
     */
    fun hasSystemDictionary(): Boolean {
        val locale = this.locale ?: return false
        val typingLocales = AppConfig2.getTypingLocales()
        if (typingLocales != null) {
            for (code in typingLocales) {
                if (DictionaryUtils.hasFile(code, "sys.dic")) {
                    return true
                }
            }
        }
        return DictionaryUtils.hasFile(locale.toString(), "sys.dic")
    }

    /**
     * A null locale is ignored. A reload is posted only when the locale changes or loadSystem is
     * set, so repeating the same locale without loadSystem changes nothing else.
     */
    override fun setLocale(locale: Locale?, loadSystem: Boolean, listener: Listener, languageHasSpaces: Boolean, isDownload: Boolean) {
        if (locale == null) {
            return
        }
        if (DebugConfig.DEBUG) {
            this.locale.toString()
            locale.toString()
        }
        // Compared with the previous value before it is overwritten on the next line.
        val changed = locale != this.locale
        this.locale = locale
        if (changed || loadSystem) {
            val localeValue = locale.toString()
            val dictionaryHandler = handler
            this.listener = listener
            // Message 4 reads the locale from this field instead of the message, so several queued
            // reloads all load the most recent value.
            dictionaryHandler.pendingLocale = localeValue
            val messageHandler = dictionaryHandler.handler
            // A queued message 5 would release the engine and null the field after the reload, so
            // it is dropped before the reload is posted.
            messageHandler.removeMessages(5)
            val msg = messageHandler.obtainMessage(4)
            val bundle = Bundle()
            // The two flags travel in the message bundle and are read back under the same keys in
            // message 4.
            bundle.putBoolean("Language_has_spaces", languageHasSpaces)
            bundle.putBoolean("is_download", isDownload)
            msg.data = bundle
            msg.sendToTarget()
        }
    }

    /**
     * Receives every message posted through its handler on the looper thread. The codes map to
     * session calls: 1 reset, 2 select, 3 enter, 4 reload, 5 release, 6 push history, 7 update
     * state, 8 undo select, 9 clear history, 11 flush learning, 13 clear learning. Other codes do
     * nothing.
     */
    inner class DictionaryHandler(looper: Looper) : Handler.Callback {
        val handler = Handler(looper, this)
        /**
         * Empty or null makes message 4 return without any work.
         */
        var pendingLocale: String? = null

        /**
         * Posts message 2 unless all three arrays are blank. With isCombine, words needs at least
         * three elements with non-null first and third, or the !! operators throw. The merge
         * writes into the caller's array. Example: ["x", "-", "y"] becomes ["xy", "", ""].
         */
        fun sendSelect(left: Array<String?>, words: Array<String?>, right: Array<String?>, isCombine: Boolean, isLearn: Boolean, isEmail: Boolean) {
            if (isBlank(left, words, right)) {
                return
            }

            // Points at the same array as words, so the merge above is visible through it until it
            // may be replaced below.
            var finalWords = words
            val firstWord: String?
            // Merge the third part into the first one
            if (isCombine) {
                firstWord = words[0]
                words[0] = firstWord!! + words[2]!!
                words[1] = ""
                words[2] = ""
            } else {
                firstWord = null
            }

            if (!TextUtils.isEmpty(finalWords[0])) {
                val text = finalWords[0]
                if (!TextUtils.isEmpty(text)) {
                    var hadSymbols = false
                    var hadNormal = false
                    for (i in text!!.indices) {
                        if (UnicodeUtils.isSymbol(text.codePointAt(i))) {
                            hadSymbols = true
                        } else {
                            hadNormal = true
                        }
                    }
                    // If the first text mixes symbol and non-symbol code points, the texts sent
                    // become the first word before any merge plus an empty string. That first word
                    // is the text itself when isCombine is false.
                    if (hadSymbols && hadNormal) {
                        // Example: combining ["x", "", "y"] makes the text "xy"; if that text
                        // mixes symbol and non-symbol code points, the texts sent are ["x", ""].
                        finalWords = arrayOf(firstWord ?: text, "")
                    }
                }
            }

            // The bundle keys are read back by message 2 in handleMessage, where "learn" becomes
            // the isLocked flag.
            val msg = handler.obtainMessage()
            msg.what = 2
            val data = Bundle()
            data.putStringArray("before", left)
            data.putStringArray("after", right)
            data.putStringArray("texts", finalWords)
            data.putBoolean("learn", isLearn)
            data.putBoolean("email", isEmail)
            msg.data = data
            handler.sendMessage(msg)
        }

        /**
         * Posts message 8 with the same three bundle keys as a select but no flags; the handler
         * always passes false as the last argument of undoSelect.
         */
        fun sendUndoSelect(left: Array<String?>, words: Array<String?>, right: Array<String?>) {
            if (isBlank(left, words, right)) {
                return
            }
            val msg = handler.obtainMessage()
            msg.what = 8
            val data = Bundle()
            data.putStringArray("before", left)
            data.putStringArray("after", right)
            data.putStringArray("texts", words)
            msg.data = data
            handler.sendMessage(msg)
        }

        /**
         * Returns true only when every element of all three arrays is null or empty; empty arrays
         * count as blank. Argument order does not change the answer, since each array is checked
         * the same way.
         */
        private fun isBlank(left: Array<String?>, right: Array<String?>, words: Array<String?>): Boolean {
            for (i in left.indices) {
                if (!TextUtils.isEmpty(left[i]) && !left[i].equals("")) {
                    return false
                }
            }
            for (i in right.indices) {
                if (!TextUtils.isEmpty(right[i]) && !right[i].equals("")) {
                    return false
                }
            }
            for (i in words.indices) {
                if (!TextUtils.isEmpty(words[i]) && !words[i].equals("")) {
                    return false
                }
            }
            return true
        }

        /**
         * The engine field is read once here, so a message that replaces the field still works on
         * the local, earlier engine. Every branch returns true, so each message counts as handled.
         */
        override fun handleMessage(msg: Message): Boolean {
            val engine = this@DictionaryManager.engine
            when (msg.what) {
                1 -> {
                    if (engine != null) {
                        val session = engine.session
                        if (session != null && engine.ime != null) {
                            session.reset()
                        }
                    }
                }
                2 -> {
                    if (engine != null) {
                        val bundle = msg.data
                        val left = bundle.getStringArray("before")
                        val words = bundle.getStringArray("texts")
                        val right = bundle.getStringArray("after")
                        // The "learn" flag from sendSelect turns on the symbol stripping below and
                        // is passed to select as isLocked.
                        val isLocked = bundle.getBoolean("learn")
                        val isEmail = bundle.getBoolean("email")
                        val session = engine.session
                        if (session != null && engine.ime != null) {
                            var symbolWord: String? = null
                            var containsSymbol = false
                            // Symbols are stripped only from learned, non-email selections, and
                            // only from the first text.
                            if (isLocked && !isEmail && words != null && words.size > 0) {
                                symbolWord = words[0]
                            }
                            if (symbolWord != null) {
                                containsSymbol = UnicodeUtils.countSymbols(symbolWord) > 0
                                if (containsSymbol) {
                                    var replaceWord = words!![0]
                                    if (replaceWord != null) {
                                        // Only the first symbol found in the word is removed,
                                        // including all of its occurrences. containsSymbol still
                                        // reports the original word.
                                        val symbol = replaceWord.codePoints().filter { UnicodeUtils.isSymbol(it) }.findFirst()
                                        if (symbol.isPresent) {
                                            replaceWord = replaceWord.replace(String(Character.toChars(symbol.asInt)), "")
                                        }
                                    }
                                    // Writes back into the array taken from the bundle, so select
                                    // receives the stripped text.
                                    words[0] = replaceWord
                                }
                            }
                            // Email selections log the editor's package and language codes before
                            // the select call.
                            if (isEmail) {
                                val inputInfo = ImeHolder.instance.ime?.currentInputEditorInfo
                                if (inputInfo != null) {
                                    EventLogger.logEvent(201249, inputInfo.packageName + "|" + AreaHelper.getLanguageCodes())
                                }
                            }
                            // containsSymbol still reflects the text before stripping, while
                            // words[0] holds the stripped text.
                            session.select(left, words, right, isLocked, containsSymbol, isEmail)
                        }
                    }
                }
                3 -> {
                    if (engine != null) {
                        val session = engine.session
                        if (session != null && engine.ime != null) {
                            session.enter()
                        }
                    }
                }
                // A reload first promotes the staged files and notifies the listener, then builds
                // a fresh engine for the pending locale. The earlier engine is released first only
                // if it was ready.
                4 -> {
                    val locale = pendingLocale
                    if (TextUtils.isEmpty(locale)) {
                        return true
                    }
                    // Any other queued reloads are dropped, since pendingLocale already holds the
                    // newest locale.
                    handler.removeMessages(4)

                    if (engine != null && engine.ready) {
                        engine.release()
                        System.currentTimeMillis()
                        EventStatistic.startEvent("event_reload_dictionary")
                        // Copies staged files for every typing locale, or only for this locale
                        // when no typing list exists, before the native engine opens them.
                        loadDictionary(locale)
                        if (DebugConfig.DEBUG) {
                            System.currentTimeMillis()
                        }
                        // The listener is called while the field still holds the earlier engine,
                        // before the new one is built below.
                        listener?.let {
                            hasSystemDictionary()
                            it.onDictionaryChanged()
                        }
                    } else {
                        EventStatistic.startEvent("event_reload_dictionary")
                        loadDictionary(locale)
                        listener?.let {
                            hasSystemDictionary()
                            it.onDictionaryChanged()
                        }
                    }

                    val data = msg.data
                    val languageHasSpaces = data.getBoolean("Language_has_spaces", false)
                    val isDownload = data.getBoolean("is_download", false)

                    // From here the field holds a new engine whose ready flag is set to true only
                    // near the end of the native branch.
                    this@DictionaryManager.engine = null
                    this@DictionaryManager.engine = DictionaryEngine(locale)
                    // With native support off, the branch at the end sets the field back to null,
                    // so getSuggestions returns empty results.
                    if (DictionaryEngine.nativeEnabled) {
                        val dictionaryEngine = this@DictionaryManager.engine!!
                        val instance = TimeManager.InstanceHolder.instance
                        if (AppDataUtil.isPerformanceEnabled()) {
                            instance.startTiming("dictionary_init")
                        }
                        val localeValue: String = dictionaryEngine.localeValue
                        // Example: for "fr" with no sys.dic of its own but one under "minifr", the
                        // mini folder is used. The locale "in" never falls back this way.
                        var dictDir: String = DictionaryUtils.dictDir(localeValue)
                        dictionaryEngine.idList = ArrayList()
                        // A locale code with no known id gives 0 and is logged with the code, but
                        // loading still goes on with id 0.
                        val id: Int = LocaleCodes.getLocaleId(localeValue)
                        dictionaryEngine.idList.add(id)
                        if (id == 0) {
                            EventLogger.logEvent(100634, localeValue)
                        }
                        if (!DictionaryUtils.hasFile(localeValue, "sys.dic") && !TextUtils.equals(localeValue, "in") && DictionaryUtils.hasFile("mini$localeValue", "sys.dic")) {
                            dictDir = DictionaryUtils.miniDictDir(localeValue)
                        }
                        // True when the enabled languages mix English with another language
                        val imeInfoList = AppConfig2.getEnabledSubtypes()
                        var hasInputLanguage = false
                        if (imeInfoList.size >= 2) {
                            var hasEn = false
                            var hasOther = false
                            for (imeInfo in imeInfoList) {
                                val loc = imeInfo.localeTag
                                if (!"en_US".equals(loc, ignoreCase = true) && !"en_GB".equals(loc, ignoreCase = true)) {
                                    hasOther = true
                                } else {
                                    hasEn = true
                                }
                                hasInputLanguage = hasEn && hasOther
                                if (hasInputLanguage) {
                                    break
                                }
                            }
                        }
                        // Copied from assets only when missing, so an existing translate file is
                        // never replaced here.
                        if (!TextUtils.isEmpty(localeValue) && !DictionaryUtils.hasFile(localeValue, "emoji_translate.dic")) {
                            val translateFilePath = "${DictionaryUtils.dictDir(localeValue)}${File.separator}emoji_translate.dic"
                            FileUtils.copyAsset(AppContextHolder.getContext(), "dict/${DictionaryUtils.localeFolder(localeValue)}/emoji_translate.dic", translateFilePath)
                        }
                        // The English emoji file is copied again when it is missing or when the
                        // stored pref value differs from the fixed value compared here; saveFlag
                        // runs only after a successful copy.
                        var needCopyEmojiAll = true
                        if (DictionaryUtils.hasFile("en", "emoji_all.dic")) {
                            val enEmojiAllDictMd5 = PrefUtils.getString(AppContextHolder.getContext().applicationContext, PrefFiles.DEFAULT, "key_emoji_all_dict", "")
                            needCopyEmojiAll = !TextUtils.equals("da857dda67e4dfcb41c3a6b8b4b8b23e", enEmojiAllDictMd5)
                        }
                        if (needCopyEmojiAll) {
                            val emojiAllFilePath = "${DictionaryUtils.dictDir("en")}${File.separator}emoji_all.dic"
                            if (FileUtils.copyAsset(AppContextHolder.getContext(), "dict/en/emoji_all.dic", emojiAllFilePath)) {
                                DictionaryUtils.saveFlag("key_emoji_all_dict", null)
                            }
                        }
                        // Runs before Ime.create on every reload.
                        DictionaryEngine.prepareStatic()
                        if (DebugFlags.isEnabled()) {
                            // With the debug flag on, the Ime gets empty strings in place of the
                            // second dictionary folder and the English folder.
                            dictionaryEngine.ime = Ime.create(AppContextHolder.getContext(), id, dictDir, "", hasInputLanguage, "")
                        } else {
                            dictionaryEngine.ime = Ime.create(AppContextHolder.getContext(), id, dictDir, dictDir, hasInputLanguage, DictionaryUtils.dictDir("en"))
                        }
                        if (DebugConfig.DEBUG) {
                            dictionaryEngine.ime.toString()
                        }
                        // Records the md5 of whichever sys.dic the chosen folder holds, the mini
                        // one included.
                        PrefUtils.putString(AppConfigHolder.getApplication(), "key_sys_dict_md5", Md5Utils.md5(File(dictDir + File.separator + "sys.dic")))
                        EventStatistic.endEvent("event_reload_dictionary")
                        dictionaryEngine.initToken = null
                        Thread.currentThread().id
                        val ime = dictionaryEngine.ime
                        // A session is created only when Ime.create returned an Ime; all
                        // session-based messages stay no-ops otherwise.
                        if (ime != null) {
                            dictionaryEngine.session = ime.createSession()
                            if (dictionaryEngine.ime != null) {
                                val sysDicPath = AppContextHolder.getContext().applicationContext.filesDir.absolutePath + "/dict/black_all"
                                val targetFilePath = sysDicPath + File.separator + "black_all.dic"
                                val fileExists = java.io.File(targetFilePath).exists()
                                val bundledMd5 = AppConfigHolder.getApplication().resources.getString(R.string.black_all_dic_md5)
                                val storedMd5 = PrefUtils.getString(AppConfigHolder.getApplication(), PrefFiles.DEFAULT, "key_black_dict_md5", "")
                                // Recopy when the bundled file's md5 differs from the stored one
                                val needFlush = !TextUtils.equals(bundledMd5, storedMd5)
                                // The stored md5 is updated only after a successful copy, so a
                                // failed copy is tried again on the next reload.
                                if (!fileExists || needFlush) {
                                    if (FileUtils.copyAsset(AppContextHolder.getContext(), "dict/black_all/black_all.dic", targetFilePath)) {
                                        PrefUtils.putString(AppConfigHolder.getApplication(), "key_black_dict_md5", AppConfigHolder.getApplication().resources.getString(R.string.black_all_dic_md5))
                                    }
                                }
                                val blackDic = AppContextHolder.getContext().applicationContext.filesDir.absolutePath + "/dict/black_all"
                                ime.loadBlackallDictionary(blackDic)
                            }

                            // The extra dictionary comes from a JSON pref saved per locale and is
                            // loaded when it is open and its locale is not in the typing list.
                            // Example: typing "en,hi" with extra "hi" skips the load, since
                            // contains checks the joined string.
                            dictionaryEngine.ensureReady()
                            val extraValueStr = PrefUtils.getString(AppConfigHolder.getApplication(), PrefFiles.DEFAULT, "key_load_extra_dict_" + localeValue, "")
                            if (!TextUtils.isEmpty(extraValueStr)) {
                                val extraBean = Gson().fromJson(extraValueStr, MsgExtraBean::class.java)
                                if (DebugConfig.DEBUG) {
                                    extraBean.toString()
                                }
                                if (extraBean.isOpen) {
                                    val codeList = AppConfig2.getTypingLocales()?.joinToString(",") ?: ""
                                    if (!codeList.contains(extraBean.extraLocale)) {
                                        EventLogger.logEvent(201161, extraBean.mainLocale + "*" + extraBean.extraLocale)
                                        dictionaryEngine.loadExtra(extraBean.extraLocale)
                                    }
                                }
                            }
                            if (!DefaultShareStatus.isSharing()) {
                                AbTestSettings.checkSuperMiniDic()
                                dictionaryEngine.refresh()
                            }
                            // The EMOJIT id is added to idList only when its extra dictionary
                            // loaded.
                            if (dictionaryEngine.session != null && !dictionaryEngine.idList.contains(LocaleCodes.getLocaleId("EMOJIT"))) {
                                val success = ime.loadExtraDictionary(LocaleCodes.getLocaleId("EMOJIT"), DictionaryUtils.dictDir("EMOJIT"), DictionaryUtils.dictDir("EMOJIT"))
                                if (success) {
                                    dictionaryEngine.idList.add(LocaleCodes.getLocaleId("EMOJIT"))
                                }
                            }
                        } else {
                            Thread.currentThread().id
                        }
                        // Both ids have their dashes removed; a missing GAID becomes an empty
                        // string, and an empty device key skips setting the key.
                        if (DictionaryEngine.nativeEnabled) {
                            val uuid = PrefUtils.getDeviceKey(AppContextHolder.getContext())
                            val gaid = GaidProvider.getGaid(AppContextHolder.getContext())
                            if (!TextUtils.isEmpty(uuid)) {
                                Ime.setSessionKey(uuid.replace("-", ""), if (gaid != null) gaid.replace("-", "") else "")
                                if (DebugConfig.DEBUG) {
                                    Ime.getSessionKey(true)
                                    Ime.getSessionKey(false)
                                }
                            }
                        }

                        // Handwriting mode needs zh_CN and a layout whose lowercase name is
                        // full_key_handwrite; it is set for every locale, zh_CN or not.
                        val useChineseHandwrite = TextUtils.equals(localeValue, "zh_CN") && "full_key_handwrite".equals(AppConfig2.getCurrentLayout().lowercase())
                        val application = AppConfigHolder.getApplication()
                        CNMgr.handwriteMode = useChineseHandwrite
                        if (TextUtils.equals("zh_CN", localeValue)) {
                            // The Chinese engine is set up once while created is false; later
                            // zh_CN reloads only set ready.
                            if (!CNMgr.created) {
                                try {
                                    System.loadLibrary("chinese_ime")
                                } catch (e: Exception) {
                                    ErrorReporter.appendErrorLog("com/brirevel/kb/latin/CNMgr", "createIme", e)
                                    e.message
                                }

                                // The pref flag makes the first-run dictionary build (true) happen
                                // once; after that the plain build runs and the old folder is
                                // cleared.
                                if (!PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_new_zh_cn_dict_create_v3", false)) {
                                    CNMgr.dictPath = ZhDictFactory.Companion.create(application, true).absolutePath
                                    CNMgr.created = true
                                    CNMgr.load(application)

                                    PrefUtils.putBoolean(AppConfigHolder.getApplication(), "key_new_zh_cn_dict_create_v3", true)
                                } else {
                                    CNMgr.dictPath = ZhDictFactory.Companion.create(application, false).absolutePath
                                    CNMgr.created = true
                                    CNMgr.load(application)

                                    // Remove the old dictionary folder
                                    val file = File(application.filesDir.path + "/dict/zh_cn")
                                    // Deletes only the files directly in the folder, then the
                                    // folder; File.delete fails on a folder that still has
                                    // entries.
                                    val list = file.listFiles()
                                    if (file.exists() && list != null) {
                                        for (i in list.indices) {
                                            list[i].delete()
                                        }
                                        file.delete()
                                    }
                                }
                            }
                            CNMgr.ready = true
                        } else {
                            // Any other locale turns the Chinese engine off and releases it if it
                            // was created.
                            CNMgr.ready = false
                            if (CNMgr.created) {
                                CNMgr.release()
                                ChineseIme.sessionClose()
                            }
                        }

                        // After this getSuggestions' ready checks pass; the black and custom
                        // dictionaries below are set up after that point.
                        dictionaryEngine.updateState()
                        dictionaryEngine.ready = true
                        if (dictionaryEngine.ime != null) {
                            val blackDir = AppContextHolder.getContext().applicationContext.filesDir.absolutePath + "/dict/black"
                            val blackFilePath = blackDir + File.separator + "black.dic"
                            // Unlike black_all, black.dic is copied only when missing, with no md5
                            // check.
                            if (!java.io.File(blackFilePath).exists()) {
                                FileUtils.copyAsset(AppContextHolder.getContext(), "dict/black/black.dic", blackFilePath)
                            }
                            val blackDic = AppContextHolder.getContext().applicationContext.filesDir.absolutePath + "/dict/black"
                            dictionaryEngine.blackDictId = dictionaryEngine.ime.initializeBlackDict(blackDic)
                        }
                        if (dictionaryEngine.ime != null) {
                            val customDir = AppContextHolder.getContext().applicationContext.filesDir.absolutePath + "/dict/custom_dict"
                            val customFilePath = customDir + "/custom.dic"
                            // An empty custom dictionary file is created when absent; a failure is
                            // logged and leaves customDictReady false below.
                            if (!FileUtils.exists(customFilePath)) {
                                try {
                                    FileUtils.createFile(customFilePath)
                                } catch (e: Exception) {
                                    ErrorReporter.appendErrorLog("com/brirevel/kb/dictionary/LatinDictionary", "initCustomDict", e)
                                    DebugConfig.logException(e)
                                }
                            }
                            // True only when the file exists and the Ime reports that the custom
                            // dictionary initialized.
                            dictionaryEngine.customDictReady = FileUtils.exists(customFilePath) && dictionaryEngine.ime.initializeCustomDict(customDir)
                        }
                        val timeManager = TimeManager.InstanceHolder.instance
                        if (AppDataUtil.isPerformanceEnabled()) {
                            timeManager.endTiming("dictionary_init")
                        }
                    } else {
                        this@DictionaryManager.engine = null
                    }
                }
                // Drops further queued releases, releases the engine if any, and clears the field
                // so getSuggestions returns empty results.
                5 -> {
                    handler.removeMessages(5)
                    engine?.release()
                    this@DictionaryManager.engine = null
                }
                6 -> {
                    if (engine != null) {
                        // msg.obj must be a CharSequence or null; null or empty text is not
                        // pushed.
                        val word = msg.obj as CharSequence?
                        if (!TextUtils.isEmpty(word)) {
                            val session = engine.session
                            if (session != null && engine.ime != null) {
                                session.pushHistory(word.toString())
                            }
                        }
                    }
                }
                7 -> {
                    // Uses the engine read at dispatch; does nothing when none is loaded.
                    engine?.updateState()
                }
                8 -> {
                    if (engine != null) {
                        val data = msg.data
                        val left = data.getStringArray("before")
                        val words = data.getStringArray("texts")
                        val right = data.getStringArray("after")
                        val session = engine.session
                        if (session != null && engine.ime != null) {
                            // The last argument is always false for undo requests posted through
                            // sendUndoSelect.
                            session.undoSelect(left, words, right, false)
                        }
                    }
                }
                9 -> {
                    if (engine != null) {
                        val session = engine.session
                        if (session != null && engine.ime != null) {
                            session.clearHistory()
                        }
                    }
                }
                11 -> {
                    // Flushing and clearing learned data need a session, but go through the Ime,
                    // which is skipped when null.
                    if (engine != null && engine.session != null) {
                        engine.ime?.flushLearn()
                    }
                }
                13 -> {
                    if (engine != null && engine.session != null) {
                        engine.ime?.clearLearn()
                    }
                }
            }
            return true
        }
    }

    companion object {
        @JvmStatic
        fun loadDictionary(locale: String?) {
            val codes = AppConfig2.getTypingLocales()
            if (codes == null) {
                loadDictionaryFiles(locale)
                return
            }
            for (code in codes) {
                loadDictionaryFiles(code)
            }
        }

        /**
         * Promotes staged ".tmpfile" copies into the real dictionary paths: the main sys.dic,
         * emoji, a mini fallback, EMOJIT, a country mini dictionary, then every remaining tmp file
         * and those of an open extra locale.
         */
        @JvmStatic
        fun loadDictionaryFiles(locale: String?) {
            // Copies only when the staged file is both reported and present on disk.
            if (!TextUtils.isEmpty(locale) && DictionaryUtils.hasTmpFile(locale, "sys.dic.tmpfile")) {
                val tmpFilePath = DictionaryUtils.tmpPath(locale)
                if (java.io.File(tmpFilePath).exists()) {
                    FileUtils.copyFile(DictionaryUtils.tmpPath(locale), DictionaryUtils.dictPath(locale))
                }
            }
            if (DictionaryUtils.hasTmpFile(locale, "emoji.dic.tmpfile")) {
                val emojiLoc = DictionaryUtils.dictDir(locale)
                FileUtils.copyFile(emojiLoc + File.separator + "emoji.dic.tmpfile", DictionaryUtils.emojiTmpPath(locale))
            }
            // The mini tmp file becomes the mini sys.dic only while the locale has no sys.dic of
            // its own.
            if (!TextUtils.isEmpty(locale) && !DictionaryUtils.hasFile(locale, "sys.dic") && DictionaryUtils.hasTmpFile("mini$locale", "sys.dic.tmpfile")) {
                val miniFilePath = DictionaryUtils.miniDictDir(locale) + File.separator + "sys.dic.tmpfile"
                if (java.io.File(miniFilePath).exists()) {
                    FileUtils.copyFile("${DictionaryUtils.miniDictDir(locale)}${File.separator}sys.dic.tmpfile", "${DictionaryUtils.miniDictDir(locale)}${File.separator}sys.dic")
                }
            }
            // EMOJIT's staged copy is promoted only when its sys.dic already exists.
            if (DictionaryUtils.hasFile("EMOJIT", "sys.dic")) {
                copyDictionary("EMOJIT")
            }
            // The mini dictionary comes from the country map; an unmapped country copies nothing
            // here outside debug, since copyDictionary returns on empty input.
            if (DictionaryUtils.needsMiniDict(locale)) {
                val country = CountryDetector.getCountry(AppContextHolder.getContext())
                var localeTemp = DictionaryUtils.localeDictMap[country]
                if (DebugConfig.DEBUG && TextUtils.isEmpty(localeTemp)) {
                    localeTemp = if (PrefUtils.getBoolean(AppContextHolder.getContext(), "key_debug_user_with_mini_dic_in_force", false)) {
                        "miniIN"
                    } else {
                        "mini_sw"
                    }
                }
                copyDictionary(localeTemp)
                copyDictionary("superminiIN")
                if (locale != null) {
                    // These copies run without first checking that the staged files exist.
                    FileUtils.copyFile(DictionaryUtils.tmpPath(locale), DictionaryUtils.dictPath(locale))
                    val emojiLoc = DictionaryUtils.dictDir(locale)
                    FileUtils.copyFile(emojiLoc + File.separator + "emoji.dic.tmpfile", DictionaryUtils.emojiTmpPath(locale))
                }
            }
            // Runs for every locale, including null, after the targeted copies above.
            moveTmpFiles(locale)
            val extraValueStr = PrefUtils.getString(AppConfigHolder.getApplication(), PrefFiles.DEFAULT, "key_load_extra_dict_" + locale, "")
            if (!TextUtils.isEmpty(extraValueStr)) {
                val extraBean = Gson().fromJson(extraValueStr, MsgExtraBean::class.java)
                if (DebugConfig.DEBUG) {
                    extraBean.toString()
                }
                // The extra locale's staged files are promoted only when its pref entry is marked
                // open.
                if (extraBean.isOpen) {
                    moveTmpFiles(extraBean.extraLocale)
                }
            }
        }

        // Copies every "*.tmpfile" in the locale folder to the same name without its extension
        @JvmStatic
        fun moveTmpFiles(locale: String?) {
            // Staged files are copied, not moved or deleted, so they remain and are copied again
            // on every reload.
            val dir = DictionaryUtils.dictDir(locale)
            val parent = File(dir)
            if (parent.isDirectory) {
                val children = parent.list()
                if (children != null && children.size > 0) {
                    for (child in children) {
                        var name = child
                        if (name.endsWith(".tmpfile")) {
                            val tmpFilePath = "$dir${File.separator}$name"
                            val fileName = StringBuilder().append("$dir${File.separator}")
                            if (name.length > 0) {
                                // Only the last extension is removed. Example: "emoji.dic.tmpfile"
                                // becomes "emoji.dic" and "sys.dic.tmpfile" becomes "sys.dic".
                                val lastIndexOf = name.lastIndexOf('.')
                                if (lastIndexOf > -1 && lastIndexOf < name.length) {
                                    name = name.substring(0, lastIndexOf)
                                }
                            }
                            FileUtils.copyFile(tmpFilePath, fileName.append(name).toString())
                        }
                    }
                }
            }
        }

        /**
         * A null or empty locale is ignored; otherwise its staged file replaces the dictionary
         * path only when the staged file exists.
         */
        @JvmStatic
        fun copyDictionary(localeTemp: String?) {
            if (TextUtils.isEmpty(localeTemp)) {
                return
            }
            val tmpFilePath = DictionaryUtils.tmpPath(localeTemp)
            if (java.io.File(tmpFilePath).exists()) {
                FileUtils.copyFile(tmpFilePath, DictionaryUtils.dictPath(localeTemp))
            }
        }
    }
}
