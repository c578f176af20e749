package debuglog;

/** Which suggestion feature a debug message comes from; its tag in the log. */
public enum SourceKind {
    SUG, SUGGEST, SUG_FILTER, CANDIDATE_SUG, INPUT, GP_AVOID, suggestSource, configSource, wordListSource
}
