package dynamic;

/** Something shown in steps (frames) that a controller moves, e.g. by tilting the phone. */
public interface StepSource {
    void setStep(int step);
}
