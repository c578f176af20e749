// Stand-in for the native dictionary engine (JNI library not in the source tree). A dictionary folder
// holds sys.dic, a text file of "word<TAB>frequency" lines and "previous next<TAB>frequency" word
// pairs. Lookups: prefix completion ranked by frequency, one-edit corrections flagged auto-correct,
// next word from word pairs, learning on select (kept in user.dic of the user folder), block lists,
// custom terms (offered when their reading is typed, kept in custom.dic of the custom folder),
// a typed word's emoji from emoji.dic beside sys.dic ("word<TAB>emoji emoji ..." lines).
package com.brirevel.kb.dictionary.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Ime {
    private static String sessionKey = "";
    private static String sessionAdKey = "";

    final int lang;
    final Map<String, Integer> words = new HashMap<>();
    final Map<String, Map<String, Integer>> pairs = new HashMap<>();
    final Map<String, Integer> learned = new HashMap<>();
    final Map<String, Map<String, Integer>> learnedPairs = new HashMap<>();
    final Set<String> blocked = new HashSet<>();
    /** The keyboard's "Block offensive words" switch: off, the block lists' words are offered, marked offensive. */
    public boolean blockOffensive = true;
    final Set<String> custom = new HashSet<>();
    final Map<String, String[]> emojis = new HashMap<>();
    /** Custom terms by their reading: typing the reading offers the terms' texts. */
    final Map<String, List<String>> customByReading = new HashMap<>();
    private final List<CustomTerm> customTerms = new ArrayList<>();
    private File customFile;
    private final File userFile;
    private final File sysFile;
    private long sysModified;
    private int nextBlackId = 1;

    private Ime(int lang, File sysFile, File userFile) {
        this.lang = lang;
        this.sysFile = sysFile;
        this.userFile = userFile;
    }

    /** Null when dictDir holds no sys.dic. */
    public static Ime create(Context context, int localeId, String dictDir, String userDir, boolean mixed, String enDir) {
        File sys = new File(dictDir, "sys.dic");
        if (!sys.isFile()) return null;
        Ime ime = new Ime(localeId, sys, userDir == null || userDir.isEmpty() ? null : new File(userDir, "user.dic"));
        ime.sysModified = sys.lastModified();
        readPairs(sys, ime.words, ime.pairs);
        try {
            for (String line : Files.readAllLines(new File(dictDir, "emoji.dic").toPath())) {
                int tab = line.indexOf('\t');
                if (tab > 0) ime.emojis.put(line.substring(0, tab).trim().toLowerCase(Locale.ROOT), line.substring(tab + 1).trim().split("\\s+"));
            }
        } catch (IOException ignored) {
            // No emoji.dic: no emoji are offered.
        }
        if (mixed && enDir != null && !enDir.isEmpty() && !new File(enDir).equals(new File(dictDir))) {
            readPairs(new File(enDir, "sys.dic"), ime.words, ime.pairs);
        }
        if (ime.userFile != null) readPairs(ime.userFile, ime.learned, ime.learnedPairs);
        return ime;
    }

    public static void setSessionKey(String uuid, String gaid) {
        sessionKey = uuid;
        sessionAdKey = gaid;
    }

    public static String getSessionKey(boolean device) {
        return device ? sessionKey : sessionAdKey;
    }

    public Session createSession() {
        return new Session(this);
    }

    /** Re-reads sys.dic when the file changed on disk (after a download). */
    public boolean reloadIfChanged() {
        if (!sysFile.isFile() || sysFile.lastModified() == sysModified) return false;
        sysModified = sysFile.lastModified();
        words.clear();
        pairs.clear();
        readPairs(sysFile, words, pairs);
        return true;
    }

    public boolean loadExtraDictionary(int localeId, String dictDir, String userDir) {
        File f = new File(dictDir, "sys.dic");
        return f.isFile() && readPairs(f, words, pairs);
    }

    public void loadBlackallDictionary(String dir) {
        readList(new File(dir, "black_all.dic"), blocked);
    }

    /** Returns an id for the loaded block list, or -1 when there is none. */
    public int initializeBlackDict(String dir) {
        return readList(new File(dir, "black.dic"), blocked) ? nextBlackId++ : -1;
    }

    /** Reads the terms kept in dir's custom.dic ("text<TAB>reading" lines); later terms are kept there too. */
    public boolean initializeCustomDict(String dir) {
        customFile = new File(dir, "custom.dic");
        if (!customFile.isFile()) return false;
        List<CustomTerm> kept = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(customFile, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                int tab = line.indexOf('\t');
                kept.add(tab < 0 ? new CustomTerm(line, null, lang) : new CustomTerm(line.substring(0, tab), line.substring(tab + 1), lang));
            }
        } catch (IOException e) {
            return false;
        }
        for (CustomTerm t : kept) addCustom(t);
        return true;
    }

    public void customDictDeleteAll() {
        custom.clear();
        customByReading.clear();
        customTerms.clear();
    }

    public void customDictAddArray(CustomTerm[] terms) {
        if (terms == null) return;
        for (CustomTerm t : terms) addCustom(t);
        if (customFile == null) return;
        try (Writer w = new FileWriter(customFile, StandardCharsets.UTF_8)) {
            for (CustomTerm t : customTerms) {
                w.write(t.text + (t.reading == null ? "" : "\t" + t.reading) + "\n");
            }
        } catch (IOException ignored) {
            // The terms stay offered for this run.
        }
    }

    private void addCustom(CustomTerm t) {
        if (t == null || t.text == null || t.text.isEmpty()) return;
        custom.add(t.text);
        customTerms.add(t);
        if (t.reading != null && !t.reading.isEmpty()) {
            customByReading.computeIfAbsent(t.reading.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(t.text);
        }
    }

    public void flushLearn() {
        if (userFile == null) return;
        File dir = userFile.getParentFile();
        if (dir != null) dir.mkdirs();
        try (Writer w = new FileWriter(userFile)) {
            for (Map.Entry<String, Integer> e : learned.entrySet()) {
                w.write(e.getKey() + "\t" + e.getValue() + "\n");
            }
            for (Map.Entry<String, Map<String, Integer>> e : learnedPairs.entrySet()) {
                for (Map.Entry<String, Integer> n : e.getValue().entrySet()) {
                    w.write(e.getKey() + " " + n.getKey() + "\t" + n.getValue() + "\n");
                }
            }
        } catch (IOException ignored) {
            // the learned words stay in memory and are written on the next flush
        }
    }

    public void clearLearn() {
        learned.clear();
        learnedPairs.clear();
        if (userFile != null) userFile.delete();
    }

    /**
     * Picks, among the keys around the touch, the one that continues text into the most frequent
     * known word. Null when none does.
     */
    public byte[] getInputStroke(String text, KeyStroke[] strokes) {
        if (strokes == null || text == null) return null;
        String prefix = text.toLowerCase(Locale.ROOT);
        int best = -1;
        String bestKey = null;
        for (KeyStroke s : strokes) {
            String key = new String(Character.toChars(s.code));
            int frequency = bestFrequency(prefix + key.toLowerCase(Locale.ROOT));
            if (frequency > best) {
                best = frequency;
                bestKey = key;
            }
        }
        return best > 0 ? bestKey.getBytes() : null;
    }

    int frequency(String word) {
        Integer shipped = words.get(word);
        Integer learnt = learned.get(word);
        int total = (shipped == null ? 0 : shipped) + (learnt == null ? 0 : learnt);
        return total == 0 && custom.contains(word) ? 1 : total;
    }

    private int bestFrequency(String prefix) {
        int best = 0;
        for (String w : allWords()) {
            if (w.startsWith(prefix)) best = Math.max(best, frequency(w));
        }
        return best;
    }

    Set<String> allWords() {
        Set<String> all = new HashSet<>(words.keySet());
        all.addAll(learned.keySet());
        for (String c : custom) all.add(c.toLowerCase(Locale.ROOT));
        return all;
    }

    /** Whether w is left out of the words offered. */
    boolean blocks(String w) {
        return blockOffensive && blocked.contains(w);
    }

    /** The offensive flag for a word of the block lists, offered while blockOffensive is off; else 0. */
    int offensive(String w) {
        return blocked.contains(w) ? Candidate.OFFENSIVE : 0;
    }

    void learn(String previous, String word, int delta) {
        String w = word.toLowerCase(Locale.ROOT);
        learned.merge(w, delta, Integer::sum);
        if (learned.get(w) <= 0) learned.remove(w);
        if (previous != null && !previous.isEmpty()) {
            Map<String, Integer> next = learnedPairs.computeIfAbsent(previous.toLowerCase(Locale.ROOT), k -> new LinkedHashMap<>());
            next.merge(w, delta, Integer::sum);
            if (next.get(w) <= 0) next.remove(w);
        }
    }

    private static boolean readPairs(File f, Map<String, Integer> single, Map<String, Map<String, Integer>> pairs) {
        if (!f.isFile()) return false;
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) {
                int tab = line.lastIndexOf('\t');
                if (tab <= 0) continue;
                String key = line.substring(0, tab).trim().toLowerCase(Locale.ROOT);
                int freq;
                try {
                    freq = Integer.parseInt(line.substring(tab + 1).trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                int space = key.indexOf(' ');
                if (space < 0) {
                    single.merge(key, freq, Integer::sum);
                } else {
                    pairs.computeIfAbsent(key.substring(0, space), k -> new LinkedHashMap<>())
                            .merge(key.substring(space + 1).trim(), freq, Integer::sum);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean readList(File f, Set<String> into) {
        if (!f.isFile()) return false;
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                int tab = line.indexOf('\t');
                if (tab > 0) line = line.substring(0, tab);
                if (!line.isEmpty()) into.add(line.toLowerCase(Locale.ROOT));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** One typing session over an engine: lookups, the words typed before, and learning. */
    public static class Session {
        private final Ime ime;
        private final ArrayList<String> history = new ArrayList<>();
        private final Map<Integer, float[]> keyCenters = new HashMap<>();
        public Candidate[] candidates = new Candidate[0];

        Session(Ime ime) {
            this.ime = ime;
        }

        /** Completions and corrections of text; mode 3 capitalises, mode 4 upper-cases. */
        public Candidate[] getCandidates(String text, KeyStroke[] strokes, int mode, int n, String context) {
            if (strokes != null) {
                for (KeyStroke s : strokes) keyCenters.put(Character.toLowerCase(s.code), new float[]{s.x, s.y});
            }
            if (text == null || text.isEmpty() || n <= 0) return new Candidate[0];
            String typed = text.toLowerCase(Locale.ROOT);
            List<Candidate> out = new ArrayList<>();
            if (ime.blocks(typed)) out.add(candidate(typed, text, mode, Candidate.OFFENSIVE));
            List<String> own = ime.customByReading.getOrDefault(typed, new ArrayList<>());
            for (String w : own) {
                if (out.size() < n) out.add(new Candidate(w, w, ime.lang, 0));
            }
            for (String w : ranked(w -> w.startsWith(typed) && !ime.blocks(w) && !own.contains(w))) {
                if (out.size() >= n) break;
                out.add(candidate(w, text, mode, ime.words.containsKey(w) ? 0 : Candidate.NEW_WORD));
            }
            if (ime.frequency(typed) == 0 && out.size() < n) {
                for (String w : ranked(w -> !w.startsWith(typed) && !ime.blocks(w) && oneEdit(typed, w))) {
                    if (out.size() >= n) break;
                    out.add(candidate(w, text, mode, Candidate.AUTO_CORRECT | Candidate.CORRECTED));
                }
            }
            // The typed word's emoji follow its first two words, so the strip's three slots show one.
            List<Candidate> emoji = new ArrayList<>();
            for (String e : ime.emojis.getOrDefault(typed, new String[0])) emoji.add(new Candidate(e, e, ime.lang, Candidate.VERIFIED));
            out.addAll(Math.min(2, out.size()), emoji);
            return out.subList(0, Math.min(n, out.size())).toArray(new Candidate[0]);
        }

        /** Next words after the last word of context, or of the history when context has none. */
        public Candidate[] getCandidates(int mode, int n, String context) {
            String prev = lastWord(context);
            if (prev == null && !history.isEmpty()) prev = history.get(history.size() - 1);
            if (prev == null) return new Candidate[0];
            Map<String, Integer> next = new HashMap<>();
            Map<String, Integer> sys = ime.pairs.get(prev);
            Map<String, Integer> user = ime.learnedPairs.get(prev);
            if (sys != null) next.putAll(sys);
            if (user != null) user.forEach((k, v) -> next.merge(k, v, Integer::sum));
            List<String> order = new ArrayList<>(next.keySet());
            order.removeIf(ime::blocks);
            order.sort((a, b) -> next.get(b) - next.get(a));
            List<Candidate> out = new ArrayList<>();
            for (String w : order) {
                if (out.size() >= n) break;
                out.add(new Candidate(w, w, ime.lang, ime.offensive(w)));
            }
            return out.toArray(new Candidate[0]);
        }

        /** Gesture: maps each point to the nearest key seen so far and matches words along the path. */
        public boolean convert(int[] xs, int[] ys, int mode, int n) {
            StringBuilder path = new StringBuilder();
            for (int i = 0; xs != null && ys != null && i < Math.min(xs.length, ys.length); i++) {
                int key = nearestKey(xs[i], ys[i]);
                if (key > 0 && (path.length() == 0 || path.charAt(path.length() - 1) != key)) path.append((char) key);
            }
            if (path.length() < 2) {
                candidates = new Candidate[0];
                return false;
            }
            String p = path.toString();
            List<Candidate> out = new ArrayList<>();
            for (String w : ranked(w -> w.length() > 1 && w.charAt(0) == p.charAt(0)
                    && w.charAt(w.length() - 1) == p.charAt(p.length() - 1) && alongPath(w, p) && !ime.blocks(w))) {
                if (out.size() >= n) break;
                out.add(new Candidate(w, w, ime.lang, ime.offensive(w)));
            }
            candidates = out.toArray(new Candidate[0]);
            return candidates.length > 0;
        }

        /** Looks text up and keeps the result in candidates. */
        public boolean convert(String text, int mode, int n, String context) {
            candidates = getCandidates(text, null, mode, n, context);
            return candidates.length > 0;
        }

        public Candidate[] getCandidates() {
            return candidates;
        }

        public void select(String[] before, String[] words, String[] after, boolean learn, boolean symbol, boolean email) {
            if (words == null) return;
            String prev = before != null && before.length > 0 ? before[before.length - 1] : lastHistory();
            for (String w : words) {
                if (w == null || w.isEmpty()) continue;
                if (learn && !email) ime.learn(prev, w, 1);
                pushHistory(w);
                prev = w;
            }
        }

        public void undoSelect(String[] before, String[] words, String[] after, boolean learn) {
            if (words == null) return;
            String prev = before != null && before.length > 0 ? before[before.length - 1] : null;
            for (String w : words) {
                if (w == null || w.isEmpty()) continue;
                ime.learn(prev, w, -1);
                if (!history.isEmpty() && history.get(history.size() - 1).equalsIgnoreCase(w)) history.remove(history.size() - 1);
                prev = w;
            }
        }

        /** A sentence ends: the next word is not predicted from the words before. */
        public void enter() {
            history.clear();
        }

        public void pushHistory(String word) {
            if (word == null || word.trim().isEmpty()) return;
            history.add(word.trim().toLowerCase(Locale.ROOT));
            if (history.size() > 8) history.remove(0);
        }

        public void clearHistory() {
            history.clear();
        }

        public void reset() {
            history.clear();
            candidates = new Candidate[0];
        }

        private String lastHistory() {
            return history.isEmpty() ? null : history.get(history.size() - 1);
        }

        private Candidate candidate(String word, String typed, int mode, int property) {
            String text = word;
            if (mode == 4) {
                text = word.toUpperCase(Locale.ROOT);
            } else if (mode == 3 || Character.isUpperCase(typed.charAt(0))) {
                text = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            }
            return new Candidate(text, text, ime.lang, property | ime.offensive(word));
        }

        private List<String> ranked(java.util.function.Predicate<String> keep) {
            List<String> list = new ArrayList<>();
            for (String w : ime.allWords()) if (keep.test(w)) list.add(w);
            list.sort((a, b) -> ime.frequency(b) != ime.frequency(a) ? ime.frequency(b) - ime.frequency(a) : a.compareTo(b));
            return list;
        }

        private int nearestKey(float x, float y) {
            int best = -1;
            float bestD = Float.MAX_VALUE;
            for (Map.Entry<Integer, float[]> e : keyCenters.entrySet()) {
                float dx = e.getValue()[0] - x, dy = e.getValue()[1] - y;
                if (dx * dx + dy * dy < bestD) {
                    bestD = dx * dx + dy * dy;
                    best = e.getKey();
                }
            }
            return best;
        }

        private static boolean alongPath(String word, String path) {
            int j = 0;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (i > 0 && c == word.charAt(i - 1)) continue;
                while (j < path.length() && path.charAt(j) != c) j++;
                if (j == path.length()) return false;
            }
            return true;
        }

        private static String lastWord(String context) {
            if (context == null) return null;
            String[] parts = context.trim().split("\\s+");
            String last = parts[parts.length - 1].replaceAll("[^\\p{L}']", "");
            return last.isEmpty() ? null : last.toLowerCase(Locale.ROOT);
        }

        private static boolean oneEdit(String a, String b) {
            int la = a.length(), lb = b.length();
            if (Math.abs(la - lb) > 1) return false;
            int i = 0, j = 0, edits = 0;
            while (i < la && j < lb) {
                if (a.charAt(i) == b.charAt(j)) {
                    i++;
                    j++;
                    continue;
                }
                if (++edits > 1) return false;
                if (la > lb) i++;
                else if (lb > la) j++;
                else if (i + 1 < la && a.charAt(i) == b.charAt(j + 1) && a.charAt(i + 1) == b.charAt(j)) {
                    i += 2;
                    j += 2;
                } else {
                    i++;
                    j++;
                }
            }
            return edits + (la - i) + (lb - j) <= 1;
        }
    }
}
