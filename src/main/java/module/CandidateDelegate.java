package module;

/** What the convenient tab bar asks of the candidate bar: which section is showing. */
public interface CandidateDelegate {
    /** Whether the section of this type (see candidate.CandidateInfo) is the one showing. */
    boolean isCandidateSelected(int type);
}
